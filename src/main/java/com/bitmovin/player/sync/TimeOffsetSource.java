/*
 * A source of a time offset, read through getTimeOffset, that can be disposed, as it extends
 * Disposable.
 */
package com.bitmovin.player.sync;

import com.bitmovin.player.source.Disposable;

public interface TimeOffsetSource extends Disposable {
    long getTimeOffset();
}
