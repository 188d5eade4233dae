/*
 * Starts the main activity through AppHost, takes the first view manager of its React instance,
 * and drives a banner view the way the UI manager would: createView, updateProperties with an
 * adInfo map, then onDropViewInstance. AdManagerAdView answers each loadAd by posting a no-fill
 * failure to the main looper, so the tests call AppHost.idle() before counting events.
 * AppHost.jsCalls lists the receiveEvent calls sent to JS, each as tag, event name and payload.
 * The checks cover the ad unit, size and custom targeting of the last request, and the message for
 * each failure code.
 */
package com.symetia.nrl.Gadbanner;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.symetia.nrl.AppHost;
import com.symetia.nrl.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GadBannerManagerTest {
  /**
   * Set by createBanner, which each test calls first.
   */
  private ReactApplicationContext context;
  private GadBannerManager manager;

  /**
   * The view gets tag as its id, which then leads each event the view sends to JS.
   */
  private GadBannerView createBanner(int tag) {
    MainActivity activity = AppHost.startMain().get();
    context = AppHost.reactContext(activity);
    manager = (GadBannerManager) activity.getReactActivityDelegate().getReactInstanceManager()
        .getOrCreateViewManagers(context).get(0);
    return manager.createView(tag, new ThemedReactContext(context, activity));
  }

  /**
   * Wraps the ad settings under the single adInfo prop, which updateProperties passes to the
   * setter registered for that name.
   */
  private static JavaOnlyMap adInfo(String unit, int width, JavaOnlyMap targeting) {
    return JavaOnlyMap.of("adInfo", JavaOnlyMap.of("adUnitId", unit, "width", width, "targeting", targeting));
  }

  @Test
  public void adInfoLoadsABannerAndAFailureReachesJs() {
    GadBannerView view = createBanner(7);
    // Keys come back lower-cased, the double 2.7 becomes "2", true becomes "true", and the null
    // entry is dropped, leaving 3 entries.
    manager.updateProperties(view, adInfo("/1/club/home", 300,
        JavaOnlyMap.of("Team", "knights", "Round", 2.7, "Live", true, "skip", null)));
    AppHost.idle();

    AdManagerAdView adView = (AdManagerAdView) view.getChildAt(0);
    assertEquals("/1/club/home", adView.getAdUnitId());
    // Width 300 maps to MEDIUM_RECTANGLE.
    assertEquals(AdSize.MEDIUM_RECTANGLE, adView.getAdSize());
    Bundle targeting = adView.getLastAdRequest().getCustomTargeting();
    assertEquals(3, targeting.size());
    assertEquals("knights", targeting.getString("team"));
    assertEquals("2", targeting.getString("round"));
    assertEquals("true", targeting.getString("live"));
    // The no-fill failure becomes the lack-of-inventory message, sent once under onAdFailedToLoad
    // for tag 7.
    assertEquals(List.of(List.of(7, "onAdFailedToLoad",
        JavaOnlyMap.of("message", "No ad was returned due to lack of ad inventory."))), AppHost.jsCalls(context, "receiveEvent"));
    assertEquals(Map.of("onAdFailedToLoad", Map.of("registrationName", "onAdFailedToLoad")),
        manager.getExportedCustomDirectEventTypeConstants());

    // Once the component is unmounted and its view dropped, the ad view is done: a load still
    // running reports nothing.
    manager.updateProperties(view, adInfo("/1/club/home", 300, JavaOnlyMap.of("team", "knights")));
    // The view is dropped while the second load's failure is still queued, so the count stays at
    // 1.
    manager.onDropViewInstance(view);
    AppHost.idle();
    assertEquals(1, AppHost.jsCalls(context, "receiveEvent").size());
  }

  @Test
  public void laterPropsKeepTheFirstUnitAndReloadOnTheNewSize() {
    GadBannerView view = createBanner(3);
    manager.updateProperties(view, adInfo("/1/first", 320, JavaOnlyMap.of("team", "a")));
    manager.updateProperties(view, adInfo("/1/second", 728, JavaOnlyMap.of("team", "b")));
    AppHost.idle();

    AdManagerAdView adView = (AdManagerAdView) view.getChildAt(0);
    // The unit from the second props is ignored, but the size follows the 728-wide props.
    assertEquals("/1/first", adView.getAdUnitId());
    assertEquals(AdSize.SMART_BANNER, adView.getAdSize());
    assertEquals("b", adView.getLastAdRequest().getCustomTargeting().getString("team"));
    // First props: one load; second props: a reload for the size with the old targeting, then one for the new.
    assertEquals(3, AppHost.jsCalls(context, "receiveEvent").size());
  }

  @Test
  public void eachFailureCodeHasItsMessage() {
    GadBannerView view = createBanner(5);
    // No props are set, yet the listener is already attached when the view is created.
    AdManagerAdView adView = (AdManagerAdView) view.getChildAt(0);
    int[] codes = {AdRequest.ERROR_CODE_INTERNAL_ERROR, AdRequest.ERROR_CODE_INVALID_REQUEST,
        AdRequest.ERROR_CODE_NETWORK_ERROR, AdRequest.ERROR_CODE_APP_ID_MISSING, 42};
    // Failures go straight to the listener, with no load; 42 matches none of the four codes and
    // gets the fallback message.
    for (int code : codes) adView.getAdListener().onAdFailedToLoad(new LoadAdError(code, "", ""));

    List<List<Object>> events = AppHost.jsCalls(context, "receiveEvent");
    String[] messages = {"Internal error, an invalid response was received from the ad server.",
        "Invalid request, possibly an incorrect ad unit ID was given.", "Network error.",
        "No App ID was returned for the app.", "Unknown error"};
    // Events arrive in call order, so index i pairs each code with its message; the payload is the
    // third entry, after tag and event name.
    for (int i = 0; i < codes.length; i++) {
      assertEquals(JavaOnlyMap.of("message", messages[i]), events.get(i).get(2));
    }
  }
}
