// Stand-in for the velvovik mediation host's base of banner and full-screen ads (a mediation host, not
// rebuilt).
package com.velvovik.mediation.core;

public class MediationAdBase extends MediationAd {
}
