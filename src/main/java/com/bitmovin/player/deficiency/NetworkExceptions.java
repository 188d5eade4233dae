package com.bitmovin.player.deficiency;

import android.os.Build;
import android.system.ErrnoException;
import android.system.OsConstants;

import com.google.android.exoplayer2.upstream.Loader;

import java.net.ConnectException;
import java.net.UnknownHostException;

public final class NetworkExceptions {
    /**
     * How a load retries a connection error: with the error count reset, so that a network drop
     * never uses up the load error policy's retry limit, and after a second, as a reset count alone
     * would retry at once.
     */
    public static final Loader.LoadErrorAction CONNECTION_ERROR_RETRY =
            Loader.createRetryAction(/* resetErrorCount= */ true, /* retryDelayMillis= */ 1000);

    public interface CausePredicate<T> {
        boolean test(T obj);
    }

    /**
     * Walks the cause chain; stops if a cause points back to the starting throwable. Longer cycles
     * that skip t are not detected.
     */
    public static boolean anyCauseMatches(Throwable t, CausePredicate<? super Throwable> predicate) {
        Throwable cause = t;
        while (!predicate.test(cause)) {
            if (cause.getCause() != null) {
                cause = cause.getCause();
                if (cause != t) {
                    continue;
                }
            }
            return false;
        }
        return true;
    }

    public static boolean isConnectionError(Throwable throwable) {
        return anyCauseMatches(throwable, t -> t instanceof UnknownHostException || t instanceof ConnectException);
    }

    /**
     * Detects a full disk from the root errno where available, otherwise from "ENOSPC" in the
     * top-level message.
     */
    public static boolean isDiskFull(Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Throwable root = getRootCause(throwable);
            if (root instanceof ErrnoException) {
                return ((ErrnoException) root).errno == OsConstants.ENOSPC;
            }
        }
        return throwable.getMessage() != null && throwable.getMessage().contains("ENOSPC");
    }

    /**
     * Follows causes to the last one, stopping if the chain loops back to the start.
     */
    public static Throwable getRootCause(Throwable throwable) {
        Throwable cause = throwable;
        while (cause.getCause() != null) {
            cause = cause.getCause();
            if (cause == throwable) {
                break;
            }
        }

        return cause;
    }
}
