/*
 * Marks a disposable component; ControllerHolder implements it so its playlist observation can be
 * stopped.
 */
package com.bitmovin.player.providers

import com.bitmovin.player.source.Disposable

internal interface BufferController : Disposable
