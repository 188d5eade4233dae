/*
 * Callback through which a ScheduledAdItem reports its new load state.
 */
package com.bitmovin.player.ads;

interface AdItemCallback {
    void onStateChanged(ScheduledAdItem adItem, AdItemState toState);
}
