/*
 * Runs an OAuth authorization-code login with AppAuth in a browser tab and keeps the resulting
 * AuthState in memory and in private SharedPreferences. It hands JS a map of the access token, its
 * expiry and the decoded id-token claims. login stores the JS promise and starts the auth
 * activity. onActivityResult passes the returned intent to handleAuthResponse, which exchanges the
 * code for tokens and settles that promise. refresh and logout work on the stored state, and only
 * one pending login promise is held at a time.
 */
package com.symetia.nrl.accountbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;

public class AccountBridgeModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    private static final String REACT_CLASS = "AccountBridge";
    /**
     * Identifies the auth activity's result in onActivityResult.
     */
    private static final int RC_AUTH = 1026;
    private static final String PREFS_KEY = "auth";
    private static final String PREFS_AUTH_KEY = "stateJson";
    /**
     * Custom reject codes let JS tell a cancelled flow or an empty response apart from AppAuth
     * errors, whose codes are sent as String.valueOf(ex.code).
     */
    private static final String AUTH_CODE_SEQUENCE_INTERRUPTED = "-99";
    private static final String EMPTY_AUTH_RESPONSE_ERROR_CODE = "-97";
    /**
     * Current session, null when there is none; every write through setAuthState is mirrored to
     * preferences.
     */
    @Nullable
    private AuthState mAuthState;
    /**
     * Set by login and cleared by each settle helper, so a login settles once; while it is null,
     * onActivityResult ignores results.
     */
    @Nullable
    private Promise mAuthRequestPromise;

    public AccountBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);

        // Restores the persisted session on construction; when the stored JSON cannot be parsed,
        // mAuthState stays null.
        SharedPreferences prefs = getReactApplicationContext().getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        String authState = prefs.getString(PREFS_AUTH_KEY, null);

        if (authState == null) return;
        try {
            mAuthState = AuthState.jsonDeserialize(authState);
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        return Collections.emptyMap();
    }

    @Nonnull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Auth results arrive through onActivityResult, so new intents are not handled.
     */
    @Override
    public void onNewIntent(@Nullable Intent intent) {
    }


    @ReactMethod
    public void getAuthState(Promise promise) {
        promise.resolve(getAuthStateMap());
    }

    /**
     * Updates memory first, then preferences; apply() writes in the background. Null clears the
     * whole "auth" preferences file, not only the state key.
     */
    public void setAuthState(@Nullable AuthState authState) {
        ReactApplicationContext context = this.getReactApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        this.mAuthState = authState;

        // remove the stored state
        if (authState == null) {
            prefs.edit().clear().apply();
            return;
        }

        prefs.edit().putString(PREFS_AUTH_KEY, authState.jsonSerializeString()).apply();
    }

    @Nullable
    public AuthState getAuthState() {
        return mAuthState;
    }



    @Nullable
    public ReadableMap getAuthStateMap() {
        AuthState authState = getAuthState();
        if (authState == null) return null;

        try {
            WritableMap resp = Arguments.createMap();
            WritableMap idToken = AuthUtils.parseJWToken(authState.getIdToken());

            resp.putString("access", authState.getAccessToken());
            resp.putDouble("accessExpired", authState.getAccessTokenExpirationTime().doubleValue());

            resp.putMap("id", idToken);
            return resp;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * These helpers expect a pending promise and clear it after settling, so the next login starts
     * fresh.
     */
    private void rejectAuthRequestPromise(AuthorizationException ex) {
        mAuthRequestPromise.reject(String.valueOf(ex.code), ex.getLocalizedMessage(), ex);
        mAuthRequestPromise = null;
    }

    private void rejectAuthRequestPromise(String code, String message) {
        mAuthRequestPromise.reject(code, message);
        mAuthRequestPromise = null;
    }

    private void resolveAuthRequestPromise(Object resolve) {
        mAuthRequestPromise.resolve(resolve);
        mAuthRequestPromise = null;
    }

    private void handleAuthResponse(@Nonnull Intent authIntent) {
        ReactApplicationContext context = getReactApplicationContext();
        AuthorizationResponse response = AuthorizationResponse.fromIntent(authIntent);
        AuthorizationException ex = AuthorizationException.fromIntent(authIntent);
        // Cancellation also arrives as an AuthorizationException, so it is checked before the
        // generic branch.
        if (ex != null && ex.code == AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.code) {
            rejectAuthRequestPromise(AUTH_CODE_SEQUENCE_INTERRUPTED, "User interrupted auth code sequence.");
            return;
        }
        if (ex != null) {
            rejectAuthRequestPromise(ex);
            return;
        }
        if (response == null) {
            rejectAuthRequestPromise(EMPTY_AUTH_RESPONSE_ERROR_CODE, "Empty auth response");
            return;
        }

        AuthorizationService authService = new AuthorizationService(context);

        // The code-for-token exchange runs asynchronously, and the promise is settled only inside
        // this callback.
        authService.performTokenRequest(response.createTokenExchangeRequest(), ((tokenResponse, exception) -> {
            if (exception != null) {
                rejectAuthRequestPromise(exception);
                return;
            }
            if (tokenResponse == null) {
                rejectAuthRequestPromise(EMPTY_AUTH_RESPONSE_ERROR_CODE, "Empty auth response");
                return;
            }

            // The state is persisted before resolving so that getAuthStateMap reads the new
            // tokens.
            setAuthState(new AuthState(response, tokenResponse, null));
            resolveAuthRequestPromise(getAuthStateMap());
        }));
    }

    @ReactMethod
    public void logout(String postAuthorizationScheme) {
        ReactApplicationContext context = getReactApplicationContext();
        String packageName = context.getPackageName();
        Uri uri = Uri.parse(postAuthorizationScheme + packageName + "://");
        this.setAuthState(null);

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The tab is launched from the application context rather than an Activity, which needs
        // NEW_TASK.
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(context, uri);
    }

    @ReactMethod
    public void login(String authEndpoint, String clientId, ReadableArray scopes, String returnScheme, Promise promise) {
        ReactApplicationContext context = getReactApplicationContext();
        String packageName = context.getPackageName();
        Uri returnUri = Uri.parse(packageName + "://login");
        AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(Uri.parse(authEndpoint), Uri.parse(returnScheme));
        AuthorizationRequest request = new AuthorizationRequest.Builder(
                serviceConfiguration,
                clientId,
                "code",
                returnUri
        ).setScope(AuthUtils.unwrapToString(scopes)).build();

        AuthorizationService authService = new AuthorizationService(context);
        Intent customTabsIntent = authService.getAuthorizationRequestIntent(request);

        // Stored before launching so that onActivityResult finds it when the auth activity
        // returns.
        this.mAuthRequestPromise = promise;
        getCurrentActivity().startActivityForResult(customTabsIntent, RC_AUTH);
    }

    @ReactMethod
    public void refresh(boolean force, Promise promise) {
        AuthState currentAuthState = getAuthState();

        // With no state, the promise resolves with null, as getAuthState does.
        if (currentAuthState == null) {
            promise.resolve(null);
            return;
        }

        AuthorizationService authService = new AuthorizationService(getReactApplicationContext());

        // force=true makes AppAuth refresh even while the access token is still valid. The
        // refreshed tokens are persisted before resolving.
        currentAuthState.setNeedsTokenRefresh(force);
        currentAuthState.performActionWithFreshTokens(authService, ((accessToken, idToken, ex) -> {
            if (ex != null) {
                promise.reject(ex);
                return;
            }
            // A logout or new login made during the refresh keeps its own state.
            if (getAuthState() == currentAuthState) setAuthState(currentAuthState);
            // Resolves with the map built from whatever state is current when the refresh
            // completes.
            promise.resolve(getAuthStateMap());
        }));
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other request codes, and results that arrive with no login pending, are
        // ignored.
        if (requestCode != RC_AUTH) return;
        if (mAuthRequestPromise == null) return;
        handleAuthResponse(data);
    }
}
