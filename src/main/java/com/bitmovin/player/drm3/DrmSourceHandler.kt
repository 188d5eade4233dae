package com.bitmovin.player.drm3

import com.bitmovin.player.source.Disposable

/**
 * Handles DRM related concerns of a source and can be disposed.
 */
internal interface DrmSourceHandler : Disposable
