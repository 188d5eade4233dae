package com.symetia.nrl;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.microsoft.codepush.react.CodePush;
import com.symetia.nrl.Gadbanner.GadBannerPackage;
import com.symetia.nrl.accountbridge.AccountBridgePackage;
import com.symetia.nrl.geolocationbridge.GeolocationBridgePackage;
import com.symetia.nrl.orientationbridge.OrientationBridgePackage;
import com.symetia.nrl.softnavigationbarbridge.SoftNavigationBarBridgePackage;
import com.symetia.nrl.svguriandroid.SvgUriAndroidPackage;
import com.symetia.nrl.videoplayer.VideoPlayerPackage;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Builds the React Native host for the app process and sets up native library loading at startup.
 * The host loads JS from the "index" entry module and takes the bundle location from CodePush. It
 * turns developer support off and registers the autolinked packages followed by seven hand-listed
 * bridge packages.
 */
public class StorybookApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }

        @Override
        public boolean getUseDeveloperSupport() {
          // With developer support off, the JS must come from a bundle file rather than a
          // development server.
          return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          // Packages that cannot be autolinked are added manually here
          packages.addAll(
              Arrays.<ReactPackage>asList(
                  new AccountBridgePackage(),
                  new GadBannerPackage(),
                  new GeolocationBridgePackage(),
                  new OrientationBridgePackage(),
                  new SoftNavigationBarBridgePackage(),
                  new SvgUriAndroidPackage(),
                  new VideoPlayerPackage()
              )
          );
          // The hand-listed packages come after the autolinked ones in the returned list.
          return packages;
        }

        @Override
        @Nullable
        protected String getJSBundleFile() {
          // CodePush supplies the path of the bundle to run, which lets a downloaded update
          // replace the one shipped with the app.
          return CodePush.getJSBundleFile();
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // SoLoader must be set up before React Native loads its native libraries. The false argument
    // says the app does not use native exopackage.
    SoLoader.init(this, /* native exopackage */ false);
  }
}
