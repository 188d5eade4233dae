/*
 * Contract for running a licence check, reading its current outcome and disposing of it.
 */
package com.bitmovin.player.license

import com.bitmovin.player.source.Disposable

internal interface LicenseController : Disposable {
    val licenseState: LicenseState
    fun validateLicense()
}
