/*
 * Contract for activities that set up their views and state in one initialize call.
 */
package com.tordetec.mobileums.integrate.common;

public interface InterfaceAct {
    void initialize();
}
