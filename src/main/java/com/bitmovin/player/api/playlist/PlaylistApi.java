/*
 * Reads and edits a player's ordered list of sources, with or without an index, and seeks to a
 * time within a given source.
 */
package com.bitmovin.player.api.playlist;

import com.bitmovin.player.api.source.Source;

import java.util.List;

/**
 * The loaded playlist; times in seconds.
 */
public interface PlaylistApi {
    List<Source> getSources();

    void add(Source source);

    void add(Source source, int index);

    void remove(Source source);

    void remove(int index);

    void seek(Source source, double time);
}
