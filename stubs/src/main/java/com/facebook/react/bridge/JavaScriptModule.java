// Stand-in for React Native's JavaScriptModule: an interface whose calls go to JS (here: kept by the ReactContext).
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
