/*
 * The same single initialize contract, for fragments.
 */
package com.tordetec.mobileums.integrate.common;

public interface InterfaceFra {
    void initialize();
}
