// Stand-in for the velvovik mediation host's mediation info (a mediation host, not rebuilt): the
// mediation an adapter's network is connected to.
package com.velvovik.mediation;

public class MediationInfo {
    private final String name;

    public MediationInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
