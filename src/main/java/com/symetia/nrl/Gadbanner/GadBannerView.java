/*
 * Wraps a single ad manager banner view, created in the constructor and added as the only child.
 * setAdInfo sets the ad unit id, picks an ad size from a width and applies custom targeting, and a
 * request is made whenever targeting is known. A successful load triggers a manual measure and
 * layout of the ad view. A failed load is turned into a message and sent to JS as
 * onAdFailedToLoad, addressed by this view's id. The customTargeting field keeps the last non-null
 * targeting, so a later size change can reload with it.
 */
package com.symetia.nrl.Gadbanner;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class GadBannerView extends FrameLayout {
    /**
     * Last non-null targeting map from setAdTargeting; while it is null, setAdWidth changes the
     * size without loading.
     */
    private ReadableMap customTargeting;
    private AdManagerAdView adView;

    public GadBannerView(Context context) {
        super(context);
        createAdView(context);
    }

    private void createAdView(Context context) {
        adView = new AdManagerAdView(context);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Lays the ad view out by hand at its current top-left corner, using the loaded ad
                // size in pixels; for example, a 320x50 banner at density 2 gets a 640x100 box.
                int width = adView.getAdSize().getWidthInPixels(context);
                int height = adView.getAdSize().getHeightInPixels(context);
                int left = adView.getLeft();
                int top = adView.getTop();
                adView.measure(width, height);
                adView.layout(left, top, left + width, top + height);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Codes not listed below keep this message.
                String errorDescription = "Unknown error";
                switch (adError.getCode()) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        errorDescription = "Internal error, an invalid response was received from the ad server.";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        errorDescription = "Invalid request, possibly an incorrect ad unit ID was given.";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        errorDescription = "Network error.";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        errorDescription = "No ad was returned due to lack of ad inventory.";
                        break;
                    case AdManagerAdRequest.ERROR_CODE_APP_ID_MISSING:
                        errorDescription = "No App ID was returned for the app.";
                        break;
                    default:
                        break;
                }

                // JS receives only a message string; the numeric error code is not passed on.
                WritableMap errorResponse = Arguments.createMap();
                errorResponse.putString("message", errorDescription);
                sendEvent(GadBannerManager.EVENT_AD_FAILED_TO_LOAD, errorResponse);
            }
        });

        addView(adView);
    }

    /**
     * Releases the ad view once the component is unmounted.
     */
    public void destroyAdView() {
        adView.destroy();
    }

    private void sendEvent(String event, WritableMap params) {
        // The cast holds because the manager builds this view with a ThemedReactContext. getId()
        // is the React tag, so the event reaches this component's handler.
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), event, params);
    }

    /**
     * Builds a fresh request on each call, so no targeting from an earlier request carries over.
     * Keys are lowercased, and numbers are read as int, so 2.7 is sent as "2". Null, map and array
     * values are skipped.
     */
    private void loadBanner(ReadableMap customTargeting) {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        ReadableMapKeySetIterator iterator = customTargeting.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (customTargeting.getType(key)) {
                case Number:
                    builder.addCustomTargeting(key.toLowerCase(), String.valueOf(customTargeting.getInt(key)));
                    break;
                case String:
                    builder.addCustomTargeting(key.toLowerCase(), customTargeting.getString(key));
                    break;
                case Boolean:
                    builder.addCustomTargeting(key.toLowerCase(), String.valueOf(customTargeting.getBoolean(key)));
                    break;
                default:
                    break;
            }
        }
        AdManagerAdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    /**
     * The unit id is applied before width and targeting because both of those steps can load an
     * ad. When targeting was already stored and new targeting is given, setAdWidth loads with the
     * stored map and setAdTargeting then loads again with the new one.
     */
    public void setAdInfo(ReadableMap adInfo) {
        String adUnitId = adInfo.getString("adUnitId");
        ReadableMap customTargeting = adInfo.getMap("targeting");
        int width = adInfo.getInt("width");

        setAdUnitId(adUnitId);
        setAdWidth(width);
        setAdTargeting(customTargeting);
    }

    private void setAdTargeting(ReadableMap customTargeting) {
        // Null targeting keeps any stored map and makes no request.
        if (customTargeting != null) {
            this.customTargeting = customTargeting;
            loadBanner(customTargeting);
        }
    }

    private void setAdUnitId(String adUnitId) {
        // The ads SDK allows a unit id to be set only once per view, so only the first adUnitId is
        // applied and later values are ignored.
        if (adView.getAdUnitId() == null) {
            adView.setAdUnitId(adUnitId);
        }
    }

    private void setAdWidth(int width) {
        // A width of 320 gives a 320x50 banner and 300 gives a 300x250 rectangle; any other width,
        // such as 360, gives a smart banner.
        switch (width) {
            case 320:
                adView.setAdSizes(AdSize.BANNER);
                break;
            case 300:
                adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                break;
            default:
                adView.setAdSizes(AdSize.SMART_BANNER);
                break;
        }
        if (customTargeting != null) {
            loadBanner(customTargeting);
        }
    }
}
