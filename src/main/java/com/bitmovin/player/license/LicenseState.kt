/*
 * Outcome of a licence check: Pending until answered, then Granted or Denied.
 */
package com.bitmovin.player.license

enum class LicenseState {
    Pending,
    Granted,
    Denied,
}
