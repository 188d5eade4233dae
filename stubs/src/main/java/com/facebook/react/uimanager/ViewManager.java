// Stand-in for React Native's ViewManager: creates native views for JS components and applies their props, the
// part of the host's UI manager that calls each @ReactProp setter with the prop's value.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public @Nullable Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }

  /** Creates the view for a component with the given tag, as the UI manager does. */
  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    return view;
  }

  /** Called by the UI manager when a view is dropped, after its component is unmounted. */
  public void onDropViewInstance(T view) {
  }

  /** Calls the @ReactProp setter of each prop given. */
  public void updateProperties(T view, ReadableMap props) {
    ReadableMapKeySetIterator keys = props.keySetIterator();
    while (keys.hasNextKey()) {
      String name = keys.nextKey();
      Method setter = findSetter(name);
      if (setter == null) continue;
      Class<?> type = setter.getParameterTypes()[1];
      Object value;
      if (props.isNull(name)) value = type == boolean.class ? Boolean.FALSE : null;
      else if (type == boolean.class) value = props.getBoolean(name);
      else if (type == int.class) value = props.getInt(name);
      else if (type == double.class) value = props.getDouble(name);
      else if (type == String.class) value = props.getString(name);
      else value = props.getMap(name);
      try {
        setter.invoke(this, view, value);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      } catch (InvocationTargetException e) {
        throw new RuntimeException("Error while updating prop " + name, e.getCause());
      }
    }
  }

  private @Nullable Method findSetter(String propName) {
    for (Method method : getClass().getMethods()) {
      ReactProp prop = method.getAnnotation(ReactProp.class);
      if (prop != null && prop.name().equals(propName) && method.getParameterCount() == 2) return method;
    }
    return null;
  }
}
