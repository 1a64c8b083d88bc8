// Stand-in for the ad SDK: it plays no ad and fetches nothing. Each interstitial or rewarded video
// that initialize asks for is reported loaded on the main thread; show reports a loaded ad shown,
// (a rewarded video finished,) then closed. Banners show nothing.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {
    private static final int INTERSTITIAL = 3;
    private static final int REWARDED_VIDEO = 128;

    private static int loaded;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;

    /**
     * Does nothing here, where the SDK would stop the named ad network from serving ads.
     */
    public static void disableNetwork(Context context, String network) { }

    public static void initialize(Activity activity, String appKey, final int adTypes) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ((adTypes & INTERSTITIAL) != 0) {
                    loaded |= INTERSTITIAL;
                    if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialLoaded(false);
                }
                if ((adTypes & REWARDED_VIDEO) != 0) {
                    loaded |= REWARDED_VIDEO;
                    if (rewardedVideoCallbacks != null) rewardedVideoCallbacks.onRewardedVideoLoaded();
                }
            }
        });
    }

    public static void show(Activity activity, int adTypes) {
        if ((adTypes & loaded & INTERSTITIAL) != 0) {
            if (interstitialCallbacks != null) {
                interstitialCallbacks.onInterstitialShown();
                interstitialCallbacks.onInterstitialClosed();
            }
        } else if ((adTypes & loaded & REWARDED_VIDEO) != 0) {
            if (rewardedVideoCallbacks != null) {
                rewardedVideoCallbacks.onRewardedVideoShown();
                rewardedVideoCallbacks.onRewardedVideoFinished(1, "coins");
                rewardedVideoCallbacks.onRewardedVideoClosed(true);
            }
        }
    }

    /**
     * onResume and destroy do nothing here; the SDK would resume banners on onResume and release
     * loaded ads of the given types on destroy.
     */
    public static void onResume(Activity activity, int adTypes) { }

    public static void destroy(int adTypes) { }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }
}
