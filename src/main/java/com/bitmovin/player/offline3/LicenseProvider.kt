/*
 * Declares one check, isSatisfied, reporting whether the provider's condition currently holds.
 */
package com.bitmovin.player.offline3

internal interface LicenseProvider {
    fun isSatisfied(): Boolean
}
