/*
 * Status must equal lowercase "granted" exactly; null or any other text counts as refused.
 */
package com.bitmovin.player.license

internal fun LicenseCallResponse.isGranted(): Boolean {
    return "granted" == status
}
