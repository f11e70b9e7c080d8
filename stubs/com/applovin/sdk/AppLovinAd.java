// Stand-in for an AppLovin ad; none is ever served here.
package com.applovin.sdk;

public interface AppLovinAd {
}
