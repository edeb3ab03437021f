/*
 * Declares a public class with no fields or methods of its own.
 */
package com.zalvolin.home.lexianyu.popupwindow;

public class ListImageDirPopupWindow {
}
