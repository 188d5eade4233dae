/*
 * Tracks one scheduled ad item: its load state, the AdsManager serving it, the ad break and ad
 * derived from it, and which of the item's sources is being tried. Three fixed internal listeners
 * sit between the outside and subscribers: the ad event listener records break-ready and
 * fetch-error flags and builds a break from the event data before forwarding, while the ad error
 * and player error listeners only forward. setAdsManager moves the internal ad listeners between
 * managers and resets both flags; resolveOffset turns the item's position into seconds, cached per
 * content duration.
 */
package com.bitmovin.player.ads;

import android.view.ViewGroup;

import com.bitmovin.player.api.advertising.Ad;
import com.bitmovin.player.api.advertising.AdBreak;
import com.bitmovin.player.api.advertising.AdConfig;
import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.advertising.AdTag;
import com.bitmovin.player.api.advertising.AdTagType;
import com.bitmovin.player.api.deficiency.ErrorEvent;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.source.SourceConfig;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ScheduledAdItem tracks the state of a single ad item.
 */
public class ScheduledAdItem {

    private static final Logger logger = LoggerFactory.getLogger(ScheduledAdItem.class);
    private final AdItem adItem;
    private AdBreak adBreak;
    private AdConfig adConfig;
    private Ad ad;
    private SourceConfig sourceConfig;
    private AdsManager adsManager;

    /**
     * Index of the source being tried, from 0 to getSourceCount() - 1; only advanceSource moves
     * it.
     */
    private int sourceIndex;
    private AdItemState state;
    private boolean adBreakReady;
    private boolean adBreakFetchError;
    private boolean active;

    /**
     * Content duration last passed to resolveOffset and the key for cachedOffset; addAdBreak also
     * uses it as the post-roll time. It starts at Double.MIN_VALUE, the smallest positive double,
     * so a first call with any other duration computes the offset.
     */
    private double lastPosition;
    private double cachedOffset;

    /**
     * HashSets: adding the same listener twice registers it once, and notification order is
     * unspecified.
     */
    private final Set<AdItemCallback> stateListeners;
    private final Set<AdEvent.AdEventListener> adEventListeners;
    private final Set<AdErrorEvent.AdErrorListener> adErrorListeners;
    private final Set<EventListener<ErrorEvent>> playerErrorListeners;

    /**
     * This one fixed instance is the player-facing listener of the ad player's player and source
     * errors and fans out to the registered subscribers. Register it with the player once, then
     * add or clear subscribers here rather than re-registering.
     */
    private final EventListener<ErrorEvent> playerErrorListener = new EventListener<ErrorEvent>() {
        @Override public void onEvent(ErrorEvent event) {
            for (EventListener<ErrorEvent> playerErrorListener : playerErrorListeners) {
                playerErrorListener.onEvent(event);
            }
        }
    };

    private final AdEvent.AdEventListener adEventListener = new AdEvent.AdEventListener() {
        @Override public void onAdEvent(AdEvent event) {
            switch (event.getType()) {
                // The break is built and the flag set before subscribers run, so they already see
                // the new getAdBreak() and isAdBreakReady() as true.
                case AD_BREAK_READY:
                    addAdBreak(event.getAdData());
                    adBreakReady = true;
                    break;
                case AD_BREAK_FETCH_ERROR:
                    logger.debug("An ad break fetch error occurred.");
                    adBreakFetchError = true;
                    break;
                default:
                    break;
            }

            // Every event, including the two handled above, reaches all subscribers.
            for (AdEvent.AdEventListener adEventListener : adEventListeners) {
                adEventListener.onAdEvent(event);
            }
        }
    };

    /**
     * Errors are only forwarded; unlike ad events they change no state here.
     */
    private final AdErrorEvent.AdErrorListener adErrorListener = new AdErrorEvent.AdErrorListener() {
        @Override
        public void onAdError(AdErrorEvent event) {
            for (AdErrorEvent.AdErrorListener adErrorListener : adErrorListeners) {
                adErrorListener.onAdError(event);
            }
        }
    };

    /**
     * A new item starts NOT_LOADED, at its first source, inactive, with no manager, break, ad or
     * config.
     */
    public ScheduledAdItem(AdItem adItem) {
        this.adItem = adItem;
        sourceIndex = 0;
        lastPosition = Double.MIN_VALUE;
        state = AdItemState.NOT_LOADED;
        stateListeners = new HashSet<>();
        adEventListeners = new HashSet<>();
        adErrorListeners = new HashSet<>();
        playerErrorListeners = new HashSet<>();
        adBreak = null;
        adConfig = null;
        ad = null;
        active = false;
    }

    /**
     * Listeners must not add or remove state listeners while being notified, since changing a
     * HashSet during iteration throws ConcurrentModificationException.
     */
    private void notifyStateListeners() {
        for (AdItemCallback listener : stateListeners) {
            listener.onStateChanged(this, state);
        }
    }

    public AdBreak getAdBreak() {
        return adBreak;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public AdItemState getState() {
        return state;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public EventListener<ErrorEvent> getPlayerErrorListener() {
        return playerErrorListener;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public int getSourceCount() {
        return adItem.getSources().length;
    }

    /**
     * With three sources the index goes 0, 1, 2, then the call returns false and stays at 2; with
     * no sources it returns false at once.
     */
    public boolean advanceSource() {
        if (getSourceIndex() < getSourceCount() - 1) {
            sourceIndex++;
            return true;
        }

        return false;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Without a manager the answer is false, so no cue points is reported only once a manager
     * exists and its cue point list is empty.
     */
    public boolean hasNoCuePoints() {
        AdsManager adsManager = getAdsManager();
        if (adsManager == null) {
            return false;
        }

        return getAdsManager().getAdCuePoints().size() == 0;
    }

    public boolean isAdBreakFetchError() {
        return adBreakFetchError;
    }

    public boolean isAdBreakReady() {
        return adBreakReady;
    }

    /**
     * Clearing lets the caller consume one fetch-error signal; setAdsManager also clears both
     * flags.
     */
    public void clearFetchError() {
        adBreakFetchError = false;
    }

    public void clearBreakReady() {
        adBreakReady = false;
    }

    public Ad getAd() {
        return ad;
    }

    public void removeStateListener(AdItemCallback adItemCallback) {
        stateListeners.remove(adItemCallback);
    }

    /**
     * Drops only the subscribers; the fixed playerErrorListener remains and then forwards to
     * nobody.
     */
    public void clearPlayerErrorListeners() {
        playerErrorListeners.clear();
    }

    public void addStateListener(AdItemCallback adItemCallback) {
        stateListeners.add(adItemCallback);
    }

    public void addAdEventListener(AdEvent.AdEventListener adEventListener) {
        adEventListeners.add(adEventListener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
        adErrorListeners.add(adErrorListener);
    }

    public void addPlayerErrorListener(EventListener<ErrorEvent> playerErrorListener) {
        playerErrorListeners.add(playerErrorListener);
    }

    public void setAdBreak(AdBreak adBreak) {
        this.adBreak = adBreak;
    }

    /**
     * With a break set, the ad is also appended to the break's ad list unless already present, so
     * setting one ad twice adds it once; without a break the ad is only stored.
     */
    public void setAd(Ad ad) {
        this.ad = ad;
        AdBreak adBreak = this.adBreak;
        if (ad != null && adBreak != null) {
            List<Ad> ads = adBreak.getAds();

            if (!ads.contains(ad)) {
                ads.add(ad);
            }
        }
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setSourceConfig(SourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The old manager loses the internal listeners first, so its later events no longer set flags
     * here; both flags are reset because they described the old manager. Passing null just
     * detaches.
     */
    public void setAdsManager(AdsManager adsManager) {
        if (this.adsManager != null) {
            this.adsManager.removeAdEventListener(adEventListener);
            this.adsManager.removeAdErrorListener(adErrorListener);
        }

        this.adsManager = adsManager;
        adBreakReady = false;
        adBreakFetchError = false;

        if (adsManager != null) {
            adsManager.addAdEventListener(adEventListener);
            this.adsManager.addAdErrorListener(adErrorListener);
        }
    }

    /**
     * Resolves the ad item's position to a time in seconds. The position could represent relative or absolute time.
     * The result is cached until the content duration changes.
     *
     * @param contentDuration the relative time is resolved against the content duration, so for example 5%
     *                          is then 5% of the content duration
     * @return the numeric representation for the time
     */
    public double resolveOffset(double contentDuration) {
        // Example: position "50%" with duration 120 gives 60; a repeat call with 120 returns the
        // cached 60 without parsing, and a call with 200 parses again and gives 100.
        if (this.lastPosition != contentDuration) {
            this.lastPosition = contentDuration;
            this.cachedOffset = TimeOffsetParser.parseOffset(adItem.getPosition(), contentDuration);
        }
        return cachedOffset;
    }

    /**
     * Updates the state of this AdSchedule item.
     *
     * @param newState the state to go to
     */
    public void setState(AdItemState newState) {
        // Setting the current state again notifies nobody; listeners receive this item and the new
        // state.
        if (this.state != newState) {
            this.state = newState;
            notifyStateListeners();
        }
    }

    /**
     * Checks if the item can start: an active item needs an ad container, an inactive item must have none.
     *
     * @param adContainer the ad container, or null if none is available
     * @return true when all requirements are met
     */
    public boolean canStart(ViewGroup adContainer) {
        // Active with a container, or inactive with none; active without a container or inactive
        // with one gives false.
        return (isActive() && adContainer != null)
            || (!isActive() && adContainer == null);
    }

    private void addAdBreak(Map<String, String> adData) {
        // A missing, null or unparseable adBreakTime leaves 0, which is treated as a pre-roll.
        double position = 0;
        if (adData != null && adData.containsKey("adBreakTime")) {
            String adBreakStr = adData.get("adBreakTime");

            if (adBreakStr != null) {
                try {
                    position = Double.parseDouble(adBreakStr);
                } catch (NumberFormatException ex) {
                    logger.debug("Couldn't convert adBreakTime string to double. Value: {}", adBreakStr);
                }
            }
        }

        String customUid;

        if (position == 0) {
            customUid = "pre";
        } else if (position == -1) {
            position = lastPosition;
            customUid = "post";
        } else {
            // Locale.ROOT keeps a dot as decimal separator; 30 becomes "30.000000" as the custom
            // id.
            customUid = String.format(Locale.ROOT, "%f", position);
        }
        // Each call makes a new random id and replaces any earlier break through setAdBreak.
        setAdBreak(new ScheduledImaAdBreak(UUID.randomUUID().toString(), position, null, new AdTag[0], customUid, null, new AdTag("", AdTagType.Vast), null, new java.util.ArrayList<>()));
    }
}
