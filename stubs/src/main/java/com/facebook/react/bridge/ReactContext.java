// Stand-in for React Native's ReactContext: lifecycle and activity-event listeners, the current activity, the native
// modules, and JS modules whose calls are kept (getJSCalls) where JS would have received them. No JS runs here.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

public class ReactContext extends ContextWrapper {
  /** One call made to a JS module. */
  public record JSCall(String module, String method, List<Object> args) {}

  private final List<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArrayList<>();
  private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
  private final List<JSCall> mJSCalls = Collections.synchronizedList(new ArrayList<>());
  private List<NativeModule> mNativeModules = Collections.emptyList();
  private @Nullable WeakReference<Activity> mCurrentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public void initializeWithInstance(List<NativeModule> nativeModules) {
    mNativeModules = Collections.unmodifiableList(new ArrayList<>(nativeModules));
  }

  public List<NativeModule> getNativeModules() {
    return mNativeModules;
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
    for (NativeModule module : mNativeModules) {
      if (moduleInterface.isInstance(module)) return moduleInterface.cast(module);
    }
    return null;
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    Object proxy = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
        (self, method, args) -> {
          if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
          List<Object> arguments = args == null ? Collections.emptyList() : Arrays.asList(args);
          getJSCalls().add(new JSCall(jsInterface.getSimpleName(), method.getName(), arguments));
          return null;
        });
    return jsInterface.cast(proxy);
  }

  /** The calls made to JS modules through this context, oldest first. */
  public List<JSCall> getJSCalls() {
    return mJSCalls;
  }

  /**
   * Unlike React Native, a listener added while the host is already resumed gets no immediate
   * onHostResume call here.
   */
  public void addLifecycleEventListener(LifecycleEventListener listener) {
    mLifecycleEventListeners.add(listener);
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    mLifecycleEventListeners.remove(listener);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.remove(listener);
  }

  public @Nullable Activity getCurrentActivity() {
    return mCurrentActivity == null ? null : mCurrentActivity.get();
  }

  public boolean hasCurrentActivity() {
    return getCurrentActivity() != null;
  }

  public void onHostResume(@Nullable Activity activity) {
    mCurrentActivity = new WeakReference<>(activity);
    for (LifecycleEventListener listener : mLifecycleEventListeners) listener.onHostResume();
  }

  public void onHostPause() {
    for (LifecycleEventListener listener : mLifecycleEventListeners) listener.onHostPause();
  }

  public void onHostDestroy() {
    for (LifecycleEventListener listener : mLifecycleEventListeners) listener.onHostDestroy();
    mCurrentActivity = null;
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : mActivityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Intent intent) {
    for (ActivityEventListener listener : mActivityEventListeners) listener.onNewIntent(intent);
  }
}
