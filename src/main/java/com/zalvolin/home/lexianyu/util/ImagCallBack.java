package com.zalvolin.home.lexianyu.util;

/**
 * Declares a public class with no fields or methods of its own.
 */
public class ImagCallBack {
}
