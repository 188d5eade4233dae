/*
 * Wraps a period UID as either a playlist-level or a source-level identity. The two kinds never
 * equal each other, even when they wrap the same uid, so a key only matches ids of its own kind.
 */
package com.bitmovin.player.source2

import android.util.Pair

internal sealed class PeriodKey {

    class SourceKey(private val uid: Any) : PeriodKey() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SourceKey) return false
            if (uid != other.uid) return false
            return true
        }

        override fun hashCode(): Int {
            return uid.hashCode()
        }

        override fun toString(): String {
            return "Source(uid=$uid)"
        }
    }

    class PlaylistKey(private val uid: Any) : PeriodKey() {

        val value: Any
            get() = uid

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PlaylistKey) return false
            if (uid != other.uid) return false
            return true
        }

        override fun hashCode(): Int {
            return uid.hashCode()
        }

        override fun toString(): String {
            return "Playlist(uid=$uid)"
        }
    }

    companion object {
        /**
         * Pair uids, as used for multi-period windows, become PlaylistKey: create(Pair(a, b))
         * gives PlaylistKey, while create(b) gives SourceKey.
         */
        fun create(uid: Any): PeriodKey {
            return if (uid is Pair<*, *>) {
                PlaylistKey(uid)
            } else {
                SourceKey(uid)
            }
        }
    }
}
