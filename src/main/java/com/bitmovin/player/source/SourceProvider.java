/*
 * Gives callers read-only access to the playlist's sources; requireActiveSource and getSourceById
 * document a throw when nothing matches, while getActiveSource and findSourceById state no
 * contract here.
 */
package com.bitmovin.player.source;

import java.util.List;

/**
 * Looks up the sources of the playlist: the active one, all of them in playlist order, or one by
 * its id.
 */
public interface SourceProvider {
    /**
     * @throws IllegalStateException if no source is active.
     */
    InternalSource requireActiveSource();

    InternalSource getActiveSource();

    List<InternalSource> getSources();

    /**
     * @throws java.util.NoSuchElementException if no source has the id.
     */
    InternalSource getSourceById(String id);

    InternalSource findSourceById(String id);
}
