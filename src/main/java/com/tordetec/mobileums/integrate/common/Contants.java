/*
 * Suffixes, each a space and an arrow, that mark ascending or descending sort order.
 */
package com.tordetec.mobileums.integrate.common;

public class Contants {
    public static final String SORT_ASC = " \u2191";
    public static final String SORT_DESC = " \u2193";
}
