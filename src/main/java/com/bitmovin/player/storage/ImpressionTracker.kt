/*
 * Marks the impression reporting component as disposable, so its owner can call dispose.
 */
package com.bitmovin.player.storage

import com.bitmovin.player.source.Disposable

internal interface ImpressionTracker : Disposable
