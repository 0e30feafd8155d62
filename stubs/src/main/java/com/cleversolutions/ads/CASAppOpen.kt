// Stand-in for the CAS host's app-open ad manager (a mediation host, not rebuilt): the app's app-open
// unit, named by its manager id.
package com.cleversolutions.ads

class CASAppOpen(val managerId: String) {
    override fun toString() = managerId
}
