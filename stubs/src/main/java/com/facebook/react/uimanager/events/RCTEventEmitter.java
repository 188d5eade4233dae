// Stand-in for React Native's RCTEventEmitter: the JS module that receives a view's events.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nullable;

/**
 * Lacks React Native's receiveTouches.
 */
public interface RCTEventEmitter extends JavaScriptModule {
  void receiveEvent(int targetTag, String eventName, @Nullable WritableMap event);
}
