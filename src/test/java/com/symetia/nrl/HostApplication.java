package com.symetia.nrl;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.symetia.nrl.Gadbanner.GadBannerPackage;
import com.symetia.nrl.accountbridge.AccountBridgePackage;
import com.symetia.nrl.geolocationbridge.GeolocationBridgePackage;
import com.symetia.nrl.orientationbridge.OrientationBridgePackage;
import com.symetia.nrl.softnavigationbarbridge.SoftNavigationBarBridgePackage;
import com.symetia.nrl.svguriandroid.SvgUriAndroidPackage;

import java.util.Arrays;
import java.util.List;

/**
 * Runs the app's packages in the React Native host while StorybookApplication waits on the left-out list (its
 * VideoPlayerPackage needs the player): the same packages in the same order, less that one.
 */
public class HostApplication extends Application implements ReactApplication {
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      List<ReactPackage> packages = new PackageList(this).getPackages();
      packages.addAll(Arrays.<ReactPackage>asList(
          new AccountBridgePackage(),
          new GadBannerPackage(),
          new GeolocationBridgePackage(),
          new OrientationBridgePackage(),
          new SoftNavigationBarBridgePackage(),
          new SvgUriAndroidPackage()));
      return packages;
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
