/*
 * Supplies empty bodies for the listed Cast session callbacks, so a subclass overrides only the
 * events it reacts to.
 */
package com.bitmovin.player.cast

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

/**
 * Abstract because any SessionManagerListener callback not stubbed below is left for each subclass
 * to implement.
 */
internal abstract class CastSessionListener2 : SessionManagerListener<CastSession> {
    override fun onSessionStarting(castSession: CastSession) {}
    override fun onSessionStartFailed(castSession: CastSession, error: Int) {}
    override fun onSessionEnding(castSession: CastSession) {}
    override fun onSessionEnded(castSession: CastSession, error: Int) {}
    override fun onSessionResuming(castSession: CastSession, sessionId: String) {}
    override fun onSessionResumed(castSession: CastSession, wasSuspended: Boolean) {}
    override fun onSessionResumeFailed(castSession: CastSession, error: Int) {}
    override fun onSessionSuspended(castSession: CastSession, reason: Int) {}
}
