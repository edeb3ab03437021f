package com.zalvolin.home.lexianyu.util;

public class StringUtil {

    /**
     * Chinese mobile number: 11 digits starting with 1 and then 3 to 9. "" gives false.
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles.matches("1[3-9]\\d{9}");
    }
}
