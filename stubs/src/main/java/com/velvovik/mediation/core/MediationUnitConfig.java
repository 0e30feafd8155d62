// Stand-in for the velvovik mediation host's ad unit configuration (a mediation host, not rebuilt): a
// unit of the app's mediation, with the label the app's dashboard gives it.
package com.velvovik.mediation.core;

import com.velvovik.sdk.AdFormat;

public class MediationUnitConfig {
    private final AdFormat format;
    private final String unitId;
    private final String unitLabel;

    public MediationUnitConfig(AdFormat format, String unitId, String unitLabel) {
        this.format = format;
        this.unitId = unitId;
        this.unitLabel = unitLabel;
    }

    public AdFormat getFormat() {
        return format;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitLabel() {
        return unitLabel;
    }
}
