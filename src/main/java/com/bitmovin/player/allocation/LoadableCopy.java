/*
 * Copies a ParsingLoadable's data source, spec, type, parser, task id and current result into a
 * new loadable whose result can later be replaced.
 */
package com.bitmovin.player.allocation;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

public class LoadableCopy<T> extends ParsingLoadable<T> {

    public LoadableCopy(ParsingLoadable<T> original) {
        super(original.dataSource, original.dataSpec,original. type, original.parser, original.loadTaskId);
        result = original.getResult();
    }

    public void setResult(T result) {
        this.result = result;
    }
}
