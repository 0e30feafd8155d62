// Stand-in for the Moloco SDK's mediation name holder (an ad service, not rebuilt).
package com.moloco.sdk.publisher

class MediationInfo(val name: String)
