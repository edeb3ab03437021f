/*
 * Process-wide singleton raw ArrayList: every getInstance() caller reads and changes the same
 * list, which the holder class creates on first use.
 */
package com.zalvolin.home.lexianyu.util;

import java.util.ArrayList;

public class SeletedImageList extends ArrayList {

    private SeletedImageList() {
    }

    public static final SeletedImageList getInstance() {
        return SeletedImageListHolder.INSTANCE;
    }

    /**
     * 静态内部类，持有单例实例
     */
    private static class SeletedImageListHolder {
        private static final SeletedImageList INSTANCE = new SeletedImageList();
    }

}
