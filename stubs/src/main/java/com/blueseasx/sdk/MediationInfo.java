// Stand-in for the Blueseasx ad SDK's mediation description (an ad service, not rebuilt).
package com.blueseasx.sdk;

public class MediationInfo {
    private final String name;
    private final String mediationVersion;
    private final String adapterVersion;

    public MediationInfo(String name, String mediationVersion, String adapterVersion) {
        this.name = name;
        this.mediationVersion = mediationVersion;
        this.adapterVersion = adapterVersion;
    }

    @Override
    public String toString() {
        return name + "/" + mediationVersion + "/" + adapterVersion;
    }
}
