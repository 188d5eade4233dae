package com.bitmovin.player.playlist2

import com.bitmovin.player.api.playlist.PlaylistApi

/**
 * A playlist of sources which allows adding and removing sources via [add] and [remove]
 */
internal interface Playlist: PlaylistApi
