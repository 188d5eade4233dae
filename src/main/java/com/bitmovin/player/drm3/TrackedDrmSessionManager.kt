/*
 * Forwards every manager call to the wrapped default manager. acquireSession also takes an extra
 * reference on each session it returns and keeps that session, so the session outlives the
 * player's own releases. releaseSessions gives back those references and then releases the
 * delegate.
 */
package com.bitmovin.player.drm3

import android.os.Looper
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.analytics.PlayerId
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.DrmSessionManager

/**
 * A wrapping [DrmSessionManager] which keeps track of its acquired sessions for later release
 */
internal class TrackedDrmSessionManager(private val delegate: DefaultDrmSessionManager) : DrmSessionManager {

    private val keptAliveSessions = mutableListOf<DrmSession>()

    fun releaseSessions() {
        keptAliveSessions.forEach { it.release(null) }
        keptAliveSessions.clear()
        release()
    }

    override fun acquireSession(
        eventDispatcher: DrmSessionEventListener.EventDispatcher?,
        format: Format,
    ): DrmSession? {
        val drmSession = delegate.acquireSession(eventDispatcher, format)

        // A null session is returned without tracking. The extra acquire raises the session's
        // reference count, and only releaseSessions takes it back.
        return drmSession?.also { session ->
            session.acquire(eventDispatcher)
            keptAliveSessions.add(session)
        }
    }

    override fun prepare() = delegate.prepare()

    override fun release() = delegate.release()

    override fun getCryptoType(format: Format) = delegate.getCryptoType(format)

    override fun setPlayer(looper: Looper, playerId: PlayerId) = delegate.setPlayer(looper, playerId)
}
