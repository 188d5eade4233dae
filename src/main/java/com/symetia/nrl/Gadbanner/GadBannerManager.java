/*
 * Exposes the native banner to React Native under the name "GadBanner". It creates one
 * GadBannerView per JS component and forwards the adInfo prop to it. It destroys that view's ad
 * view when the component is dropped, and registers onAdFailedToLoad as a direct event the view
 * can send to JS.
 */
package com.symetia.nrl.Gadbanner;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class GadBannerManager extends SimpleViewManager<GadBannerView> {
    public final static String EVENT_AD_FAILED_TO_LOAD = "onAdFailedToLoad";
    private static final String PROP_AD_INFO = "adInfo";
    private static final String REACT_CLASS = "GadBanner";

    @Override
    public GadBannerView createViewInstance(final ThemedReactContext reactContext) {
        return new GadBannerView(reactContext);
    }

    @Override
    public void onDropViewInstance(GadBannerView view) {
        // Releases the ad view held by the dropped instance, so its ad resources are freed
        // together with the component.
        super.onDropViewInstance(view);
        view.destroyAdView();
    }

    /**
     * Called whenever JS passes a new adInfo object, and each call can start a new ad request in
     * GadBannerView.
     */
    @ReactProp(name = PROP_AD_INFO)
    public void setAdInfo(GadBannerView view, ReadableMap adInfo) {
        view.setAdInfo(adInfo);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // The registration name equals the event name, so JS receives the map sent by
        // GadBannerView through an onAdFailedToLoad prop.
        builder.put(EVENT_AD_FAILED_TO_LOAD, MapBuilder.of("registrationName", EVENT_AD_FAILED_TO_LOAD));
        return builder.build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
