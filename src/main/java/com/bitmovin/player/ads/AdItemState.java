/*
 * Load states of an ad item; new ScheduledAdItems start at NOT_LOADED.
 */
package com.bitmovin.player.ads;

enum AdItemState {
    NOT_LOADED,
    LOADING,
    LOADED,
    ERROR,
}
