/*
 * Marks VR parts that are disposed through the shared Disposable contract.
 */
package com.bitmovin.player.vr

import com.bitmovin.player.source.Disposable

internal interface VrComponent : Disposable
