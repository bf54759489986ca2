package com.tordetec.mobileums.integrate.db;

/** Pins the OEM of a test class (read by BuildOEM), whatever -Doem.app.name the run was given. */
public final class OemBuild {
    /** Sets the OEM name, or clears it for null; returns the previous one. */
    public static String set(String name) {
        return name == null ? System.clearProperty("oem.app.name") : System.setProperty("oem.app.name", name);
    }
}
