package com.tordetec.mobileums.integrate.db;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

/** Pins the OEM of a test class (read by BuildOEM), whatever -Doem.app.name the run was given. */
public final class OemBuild {
    /** Sets the OEM name, or clears it for null; returns the previous one. */
    public static String set(String name) {
        return name == null ? System.clearProperty("oem.app.name") : System.setProperty("oem.app.name", name);
    }

    /** A class rule: the OEM name for the whole test class, the previous one back after it. */
    public static TestRule pinned(final String name) {
        return new ExternalResource() {
            private String previous;

            @Override
            protected void before() {
                previous = set(name);
            }

            @Override
            protected void after() {
                set(previous);
            }
        };
    }
}
