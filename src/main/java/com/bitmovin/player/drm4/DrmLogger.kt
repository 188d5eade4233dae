/*
 * Holds one SLF4J logger named after DrmErrorListener, created by lazy on the first getLogger call
 * and reused after that.
 */
package com.bitmovin.player.drm4

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal object DrmLogger {

    private object LoggerProvider : () -> Logger {

        override fun invoke(): Logger {
            return LoggerFactory.getLogger(DrmErrorListener::class.java)
        }
    }

    private val logger = lazy(LoggerProvider)

    private fun lazyLogger(): Logger {
        return logger.value
    }

    fun getLogger(): Logger {
        return lazyLogger()
    }
}
