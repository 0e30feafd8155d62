// Stand-in for the CAS host's app-open ad base class (a mediation host, not rebuilt): the host loads and
// shows it as it does a full-screen agent.
package com.cleversolutions.ads.mediation

abstract class AppOpenAdAdapter : MediationAgent()
