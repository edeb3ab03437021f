/*
 * Empty base class that several request classes here extend.
 */
package com.zalvolin.home.lexianyu.business;

public class BaseBusiness {
}
