// Stand-in for AppLovin MAX: an ad that loaded or showed.
package com.applovin.mediation;

public interface MaxAd {
}
