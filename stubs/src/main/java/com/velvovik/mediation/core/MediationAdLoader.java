// Stand-in for the velvovik mediation host's ad loader mark (a mediation host, not rebuilt): what loadAd
// hands back while the load runs.
package com.velvovik.mediation.core;

public interface MediationAdLoader {
}
