/*
 * Wraps one interstitial ad for AppActivity. The constructor reads the placement id from the
 * "InterstitialPic" key of config.properties and creates the ad with a listener. Callers then use
 * load, isReady and show. Show and click events are reported to TrackIO, using a value looked up
 * in cocos2dxApp.map by network firm id together with the ad source id. Closing an ad starts
 * loading the next one.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import cn.brarivel.common.TrackIO;
import cn.brarivel.util.PropertiesUtil;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

public class InterstitialPic{
    public ATInterstitial mInterstitialAd;
    private String TAG = InterstitialPic.class.getSimpleName();


    private AppActivity mActivity;

    public InterstitialPic(AppActivity activity)
    {
        mActivity = activity;
        init();
    }

    private void init()
    {
        Log.e(TAG, "init: ");
        String interId = PropertiesUtil.getString(mActivity,"config.properties","InterstitialPic");
        mInterstitialAd = new ATInterstitial(mActivity,interId);
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.i(TAG, "onInterstitialAdLoaded: ");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.e(TAG, "onInterstitialAdLoadFail: " + adError.printStackTrace());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                Log.i(TAG, "onInterstitialAdClicked: ");
                try {
                    // Any exception from the map lookup or the tracking call is printed and
                    // swallowed, so ad handling continues.
                    TrackIO.setAdClick(cocos2dxApp.map.get(atAdInfo.getNetworkFirmId()), atAdInfo.getAdsourceId());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                Log.i(TAG, "onInterstitialAdShow: ");
                try {
                    TrackIO.setAdShow(cocos2dxApp.map.get(atAdInfo.getNetworkFirmId()), atAdInfo.getAdsourceId(),"1");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                Log.i(TAG, "onInterstitialAdClose: ");
                // Reloading on close means that after the first load, a fresh ad starts loading
                // once each one is dismissed.
                mInterstitialAd.load();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                Log.i(TAG, "onInterstitialAdVideoStart: ");
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                Log.i(TAG, "onInterstitialAdVideoEnd: ");
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e(TAG, "onInterstitialAdVideoError: " + adError.printStackTrace());
            }
        });
    }
    public boolean isReady()
    {
        // Returns false both when the ad object is missing and when no loaded ad is ready yet.
        if(null!=mInterstitialAd && mInterstitialAd.isAdReady())
        {
            return true;
        }
        return false;
    }

    public void load()
    {
        Log.e(TAG, "load: ");
        if(null!=mInterstitialAd)
        {
            mInterstitialAd.load();
        }
    }
    public void show()
    {
        if(null!=mInterstitialAd)
        {
            // Displays in the owning activity. No readiness check happens here, so callers check
            // isReady themselves.
            mInterstitialAd.show(mActivity);
        }
    }
}
