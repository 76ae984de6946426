/*
 * Wraps the AppLovin MAX SDK so Unity code can show one interstitial and one rewarded ad unit.
 * initSDK must run first, because the ad objects are created and loaded only inside the SDK's
 * initialization callback. Until then hasScreenAd and hasRewardAd return false, and the show
 * methods fall back to hiding the loading dialog. Each listener reloads its ad after the ad closes
 * or fails to display, and it retries failed loads with exponential backoff. Results go back to
 * Unity through UtilsForUnity: HideLoaddingDialog when an ad appears, closes or is unavailable,
 * and, for rewards, RewardVideoComplete plus OnWaittingTaskFinished with the isRewardSuccess flag.
 */
package com.ixlero.unityplugins;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

public class ApplovinUtils {

    /**
     * Lazily created single instance; the ad objects and retry counters live in it, so every
     * caller shares one interstitial and one rewarded ad.
     */
    private static ApplovinUtils instance;
    private MaxInterstitialAd interstitialAd;
    private int screenADretryAttempt = 0;//插屏广告重试次数
    private MaxRewardedAd rewardedAd;
    private int rewardADretryAttempt = 0;//激励广告重试次数
    /**
     * Set to false by showRewardAd and to true by onUserRewarded; read when the rewarded ad
     * closes, fails to show or is unavailable.
     */
    private boolean isRewardSuccess = false;


    public static ApplovinUtils getInstance() {
        if (instance == null) {
            instance = new ApplovinUtils();

        }
        return instance;
    }

    public void initSDK(String screenId, String rewardId) {

        AppLovinSdk.getInstance(UnityPlayer.currentActivity).setMediationProvider("max");

        // The two ad units are created only once initialization completes; screenId and rewardId
        // are captured by this callback.
        AppLovinSdk.initializeSdk(UnityPlayer.currentActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized, start loading ads

                //创建加载广告
                createAndLoadScreenAD(screenId);
                createAndLoadRewardAD(rewardId);

            }
        });
    }

    private void createAndLoadScreenAD(String adUnitId) {

        interstitialAd = new MaxInterstitialAd( adUnitId, UnityPlayer.currentActivity );

        interstitialAd.setListener( new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // A successful load resets the backoff, so the next failure waits 2 seconds again.
                screenADretryAttempt = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                UtilsForUnity.HideLoaddingDialog();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Starts loading the next interstitial as soon as this one closes, so hasScreenAd
                // can become true again.
                interstitialAd.loadAd();
                UtilsForUnity.HideLoaddingDialog();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                screenADretryAttempt++;
                // The delay is 2^min(6, attempts) seconds: the first failure waits 2 s, the third
                // 8 s, and the sixth and every later one 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, screenADretryAttempt ) ) );

                // The no-argument Handler binds to the looper of the thread running this callback,
                // so the retry runs on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, delayMillis );

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Loads a fresh ad and drops the loading dialog, since nothing will appear on
                // screen.
                interstitialAd.loadAd();
                UtilsForUnity.HideLoaddingDialog();

            }
        } );


        interstitialAd.loadAd();
    }


    private void createAndLoadRewardAD(String adUnitId) {

        rewardedAd = MaxRewardedAd.getInstance( adUnitId, UnityPlayer.currentActivity );
        rewardedAd.setListener( new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                UtilsForUnity.HideLoaddingDialog();
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                UtilsForUnity.HideLoaddingDialog();
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Recorded before the ad closes so that onAdHidden can report the reward to Unity.
                isRewardSuccess = true;
                UtilsForUnity.RewardVideoComplete();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                rewardADretryAttempt = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                UtilsForUnity.HideLoaddingDialog();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                UtilsForUnity.HideLoaddingDialog();
                // Reports whether a reward was earned during this showing; it stays false if the
                // user closed the ad early.
                UtilsForUnity.OnWaittingTaskFinished(isRewardSuccess);
                rewardedAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                rewardADretryAttempt++;
                // Same backoff as the interstitial: 2, 4, 8 … up to 64 seconds, using its own
                // counter.
                long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, rewardADretryAttempt ) ) );

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.loadAd();
                    }
                }, delayMillis );
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                UtilsForUnity.HideLoaddingDialog();
                // Reports the current flag, which showRewardAd reset to false, so Unity stops
                // waiting.
                UtilsForUnity.OnWaittingTaskFinished(isRewardSuccess);
                rewardedAd.loadAd();
            }
        } );


        rewardedAd.loadAd();
    }

    public boolean hasScreenAd() {
        return (interstitialAd != null && interstitialAd.isReady());
    }

    public void showScreenAd() {

        if(interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        } else {
            UtilsForUnity.HideLoaddingDialog();
        }
    }


    public boolean hasRewardAd() {
        return (rewardedAd != null && rewardedAd.isReady());
    }

    public void showRewardAd() {
        // Clears the flag left by any earlier showing before a new one starts.
        isRewardSuccess = false;
        if(rewardedAd != null && rewardedAd.isReady()) {

            rewardedAd.showAd();
        } else {
            UtilsForUnity.HideLoaddingDialog();
            // With nothing to show, Unity is told at once that the wait ended without a reward.
            UtilsForUnity.OnWaittingTaskFinished(isRewardSuccess);
        }
    }
}
