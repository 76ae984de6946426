// Stand-in for AppLovin MAX: why an ad failed to load or show.
package com.applovin.mediation;

public interface MaxError {
}
