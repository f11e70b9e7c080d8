// Stand-in for AppLovin's ad service: with no ad network here, every load ends in no fill.
package com.applovin.sdk;

public class AppLovinAdService {
    public static final int NO_FILL = 204;

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        listener.failedToReceiveAd(NO_FILL);
    }
}
