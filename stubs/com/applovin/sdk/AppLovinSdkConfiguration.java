// Stand-in for AppLovin MAX: the configuration handed to the initialisation listener.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
