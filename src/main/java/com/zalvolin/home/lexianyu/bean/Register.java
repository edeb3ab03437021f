/*
 * Collects registration fields in a TreeMap, kept sorted by key.
 */
package com.zalvolin.home.lexianyu.bean;

import java.util.TreeMap;

/**
 * 用户注册
 */
public class Register extends BaseBean {
    public TreeMap<String, String> map = new TreeMap<>();
}
