/*
 * Marker interface that adds nothing beyond Disposable to its implementers.
 */
package com.bitmovin.player.dashmetadata

import com.bitmovin.player.source.Disposable

internal interface MetadataSyncListener : Disposable
