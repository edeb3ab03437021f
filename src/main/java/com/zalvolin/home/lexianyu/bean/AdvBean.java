/*
 * Carries one advertisement's id and image as private fields behind getters and setters; with no
 * SerializedName, Gson matches JSON keys to the field names directly.
 */
package com.zalvolin.home.lexianyu.bean;

public class AdvBean extends BaseBean {
    private String adv_id;
    private String adv_image;

    public String getAdv_id() {
        return adv_id;
    }

    public void setAdv_id(String adv_id) {
        this.adv_id = adv_id;
    }

    public String getAdv_image() {
        return adv_image;
    }

    public void setAdv_image(String adv_image) {
        this.adv_image = adv_image;
    }
}
