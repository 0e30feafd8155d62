// Stand-in for the velvovik mediation host's base of a full-screen ad that is its own loader (a mediation
// host, not rebuilt).
package com.velvovik.mediation.core;

public class MediationSingleAdBase extends MediationAdBase implements MediationAdLoader {
}
