/*
 * Exercises the account module's OpenID login under Robolectric with AppAuth. Login opens the
 * browser step as an activity for result; the test answers it with an authorization response, and
 * the module then exchanges the code at a local HTTPS token server and resolves its promise with
 * the auth state. That state is also stored, so a new module reads it back, refresh swaps tokens
 * through the same server, and logout clears both the held and the stored state before opening the
 * logout page. The error cases check the reject codes for a cancel, an empty result and an access
 * denial.
 */
package com.symetia.nrl.accountbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.facebook.react.bridge.HostPromise;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.symetia.nrl.AppHost;
import com.symetia.nrl.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AccountBridgeModuleTest {
  private static final String CLIENT_ID = "club-app";
  private MainActivity activity;
  private AccountBridgeModule module;
  private String nonce;

  @Before
  public void startWithABrowser() {
    // AppAuth opens the login page in a browser, so the device needs one.
    Context app = RuntimeEnvironment.getApplication();
    // The browser is installed as a package with one activity that accepts VIEW intents in the
    // BROWSABLE category for http and https.
    ShadowPackageManager packages = shadowOf(app.getPackageManager());
    PackageInfo browser = new PackageInfo();
    browser.packageName = "org.example.browser";
    browser.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
    packages.installPackage(browser);
    ComponentName browserActivity = new ComponentName(browser.packageName, "org.example.browser.Main");
    packages.addActivityIfNotPresent(browserActivity);
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_BROWSABLE);
    filter.addDataScheme("http");
    filter.addDataScheme("https");
    packages.addIntentFilterForActivity(browserActivity, filter);

    activity = AppHost.startMain().get();
    // The module comes from the activity's React context; login, refresh and logout below all use
    // this same instance.
    module = AppHost.reactContext(activity).getNativeModule(AccountBridgeModule.class);
  }

  private static String base64(String json) {
    // Uses the URL-safe alphabet without padding, the form a JWT segment takes.
    return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
  }

  private String tokenResponse(String accessToken) throws Exception {
    // JWT time claims count seconds, so the millisecond clock is divided by 1000.
    long now = System.currentTimeMillis() / 1000;
    // The nonce comes from the field that login() sets. The server calls the supplier only when
    // the token request arrives, which is after login has captured it. The aud claim equals the
    // client id that login passes.
    JSONObject claims = new JSONObject().put("iss", "https://localhost").put("sub", "fan-1").put("aud", CLIENT_ID)
        .put("exp", now + 3600).put("iat", now).put("nonce", nonce).put("name", "Fan");
    return new JSONObject().put("access_token", accessToken).put("token_type", "Bearer").put("expires_in", 3600)
        .put("refresh_token", "refresh-1").put("id_token", base64("{\"alg\":\"none\"}") + "." + base64(claims.toString()) + ".")
        .toString();
  }

  private static void awaitSettled(HostPromise promise) throws InterruptedException {
    // Runs up to 500 rounds of looper idling plus 10 ms of sleep, about five seconds. It returns
    // quietly if the promise is still pending, and the assertions that follow then fail.
    for (int i = 0; i < 500 && !promise.isSettled(); i++) {
      AppHost.idle();
      Thread.sleep(10);
    }
  }

  /** Starts login and answers the browser step with the given result; returns the login's promise. */
  private HostPromise login(String tokenEndpoint, java.util.function.Function<AuthorizationRequest, Intent> browserResult)
      throws Exception {
    HostPromise promise = new HostPromise();
    // The null inside the scope array is dropped, so the request scope becomes "openid profile".
    module.login("https://localhost/authorize", CLIENT_ID, JavaOnlyArray.of("openid", null, "profile"), tokenEndpoint, promise);
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(1026, started.requestCode);
    AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(started.intent.getStringExtra("authRequest"));
    assertEquals("openid profile", request.scope);
    assertEquals(Uri.parse("com.symetia.nrl.knights://login"), request.redirectUri);
    // The nonce is kept before the result is delivered, so the token response built during the
    // code exchange carries the nonce the request asked for.
    nonce = request.nonce;
    // Hands the browser step's result intent back to the activity with RESULT_OK, as the activity
    // for result would.
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, browserResult.apply(request));
    return promise;
  }

  @Test
  public void loginExchangesTheCodeStoresTheStateAndRefreshes() throws Exception {
    // A one-element array lets the supplier lambda see the token change made later in the test.
    String[] accessToken = {"access-1"};
    try (TokenServer server = new TokenServer(() -> {
      try {
        return tokenResponse(accessToken[0]);
      } catch (Exception e) {
        // Supplier cannot throw checked exceptions, so the JSON errors are wrapped.
        throw new IllegalStateException(e);
      }
    })) {
      HostPromise loggedIn = login(server.tokenEndpoint(), request -> new AuthorizationResponse.Builder(request)
          .fromUri(Uri.parse("com.symetia.nrl.knights://login?code=code-1&state=" + request.getState())).build().toIntent());
      awaitSettled(loggedIn);

      // Request 0 is the code exchange; request 1, checked after refresh, is the refresh grant.
      assertTrue(server.requests.get(0).contains("grant_type=authorization_code"));
      assertTrue(server.requests.get(0).contains("code=code-1"));
      ReadableMap state = (ReadableMap) loggedIn.getValue();
      assertEquals("access-1", state.getString("access"));
      // The access token expires 3600 s after issue, so its millisecond expiry lies after the
      // current time.
      assertTrue(state.getDouble("accessExpired") > System.currentTimeMillis());
      assertEquals("fan-1", state.getMap("id").getString("sub"));
      assertEquals("Fan", state.getMap("id").getString("name"));

      // The state is stored: a module made later starts signed in.
      ReactApplicationContext context = AppHost.reactContext(activity);
      HostPromise restored = new HostPromise();
      // A new module holds no state of its own, so reading access-1 shows the state came back from
      // storage; this read settles without idling.
      new AccountBridgeModule(context).getAuthState(restored);
      assertEquals("access-1", ((ReadableMap) restored.getValue()).getString("access"));

      accessToken[0] = "access-2";
      HostPromise refreshed = new HostPromise();
      // The supplier now returns access-2, so the refresh resolves with the new token.
      module.refresh(true, refreshed);
      awaitSettled(refreshed);
      assertTrue(server.requests.get(1).contains("grant_type=refresh_token"));
      assertEquals("access-2", ((ReadableMap) refreshed.getValue()).getString("access"));
      // The refreshed tokens are stored too.
      HostPromise restoredAfterRefresh = new HostPromise();
      new AccountBridgeModule(context).getAuthState(restoredAfterRefresh);
      assertEquals("access-2", ((ReadableMap) restoredAfterRefresh.getValue()).getString("access"));
    }
  }

  @Test
  public void loginErrorsRejectWithTheirCodes() throws Exception {
    // None of these results carries a code, so the token endpoint is never called and needs no
    // server.
    HostPromise cancelled = login("https://localhost/token",
        request -> AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.toIntent());
    assertEquals("-99", cancelled.getRejectCode());

    // An empty intent carries neither a response nor an exception.
    HostPromise empty = login("https://localhost/token", request -> new Intent());
    assertEquals("-97", empty.getRejectCode());

    HostPromise denied = login("https://localhost/token",
        request -> AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.toIntent());
    // For an authorization error, AppAuth's own error code is used as the reject code, as a
    // string.
    assertEquals(String.valueOf(AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.code), denied.getRejectCode());
  }

  @Test
  public void withNothingStoredThereIsNoAuthStateAndARefreshGivesNone() {
    HostPromise promise = new HostPromise();
    module.getAuthState(promise);
    // With nothing stored, both calls settle at once with a null value.
    assertTrue(promise.isSettled());
    assertNull(promise.getValue());

    HostPromise refreshed = new HostPromise();
    module.refresh(false, refreshed);
    assertTrue(refreshed.isSettled());
    assertNull(refreshed.getValue());
  }

  @Test
  public void logoutClearsTheStateAndOpensTheLogoutPage() throws Exception {
    // Puts both a stored state and a held state in place, so logout has both to clear.
    activity.getSharedPreferences("auth", Context.MODE_PRIVATE).edit().putString("stateJson", "{}").commit();
    module.setAuthState(new net.openid.appauth.AuthState());

    // The return parameter is left empty and the module appends the app's redirect to it.
    module.logout("https://localhost/logout?return=");

    assertNull(module.getAuthState());
    assertFalse(activity.getSharedPreferences("auth", Context.MODE_PRIVATE).contains("stateJson"));
    Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertNotNull(page);
    assertEquals(Uri.parse("https://localhost/logout?return=com.symetia.nrl.knights://"), page.getData());
    // Masking with the flag checks only that NEW_TASK is set and allows any other flags. The page
    // is read from the application's started activities, not the activity's.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
  }
}
