package com.tordetec.mobileums.integrate;

/**
 * OEM settings of this build. The app name is "iums" unless the build (or a run) sets the
 * system property "oem.app.name" to another OEM the code knows: "specoplayer", "mdviewer" or
 * "mgate".
 */
public class BuildOEM {
    private final String mAppName;

    private BuildOEM(String appName) {
        mAppName = appName;
    }

    public static BuildOEM getInstance() {
        return new BuildOEM(System.getProperty("oem.app.name", "iums"));
    }

    public String getAppName() {
        return mAppName;
    }

    /** OEM code sent by the devices of this OEM; "0x002a", "0x000c" and "0x0010" have no relay. */
    public String getOemCode() {
        switch (mAppName) {
            case "specoplayer":
                return "0x002a";
            case "mdviewer":
                return "0x000c";
            case "mgate":
                return "0x0010";
            default:
                return "0x0001";
        }
    }
}
