/*
 * React Native flavour of CoreApplicationLike, which CoreApplication selects when AppConfig.useRn
 * is set. It overrides getRNPackages with a fixed list of package class names, which the parent
 * passes to the FrameworkRNModule constructor during onCreate. It also implements ReactApplication
 * by returning the host exposed by the registered FrameworkRNProtocol service.
 */
package com.tencent.wegame.main;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.tencent.wegame.rn.api.FrameworkRNProtocol;

import infra.platform.service.manager.ServiceManager;

import java.util.Arrays;
import java.util.List;

public class CoreRNApplicationLike extends CoreApplicationLike implements ReactApplication {
    private static final String TAG = "CoreRNApplicationLike";

    public CoreRNApplicationLike(Application application,
                                 int tinkerFlags,
                                 boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime,
                                 long applicationStartMillisTime,
                                 Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }


    /**
     * Only class names are listed, so nothing here checks that they exist. Arrays.asList returns a
     * fixed-size list, so receivers cannot add or remove entries.
     */
    private List<String> getWeGamePackage() {
        return Arrays.asList(
                "com.swmansion.gesturehandler.react.RNGestureHandlerPackage",
                "com.airbnb.android.react.lottie.LottiePackage",
                "com.oblador.vectoricons.VectorIconsPackage",
                "com.beefe.picker.PickerViewPackage",
                "com.horcrux.svg.SvgPackage",
                "fr.greweb.reactnativeviewshot.RNViewShotPackage",
                "com.cmcewen.blurview.BlurViewPackage",
                "com.tencent.rn.mischneider.MSREventBridgePackage",
                "com.swmansion.reanimated.ReanimatedPackage",
                "com.reactnativecommunity.art.ARTPackage",
                "com.reactnativecommunity.netinfo.NetInfoPackage",
                "com.reactnativecommunity.asyncstorage.AsyncStoragePackage"
        );
    }

    @Override
    protected List<String> getRNPackages() {
        // Replaces the parent's empty list, so FrameworkRNModule receives these names when
        // onCreate builds the main-process module list.
        return getWeGamePackage();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Returns null when no FrameworkRNProtocol is registered; the cast assumes getRNHost
        // yields a ReactNativeHost and throws ClassCastException otherwise.
        FrameworkRNProtocol protocol = ServiceManager.get(FrameworkRNProtocol.class);
        if (protocol != null) {
            return (ReactNativeHost) protocol.getRNHost();
        }
        return null;
    }
}
