// Stand-in for the CAS host's missing-unit-id error (a mediation host, not rebuilt).
package com.cleversolutions.ads.mediation

class NotFoundIDException(field: String) : Exception("Not found id: $field")
