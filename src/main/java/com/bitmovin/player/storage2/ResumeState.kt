package com.bitmovin.player.storage2

/**
 * Whether an operation is currently suspended or can be resumed.
 */
internal enum class ResumeState {
    /**
     * Suspended and Resumable are the only two states an operation can be in.
     */
    Suspended,
    Resumable,
}
