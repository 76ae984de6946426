// Stand-in for AppLovin MAX: the reward a player earned.
package com.applovin.mediation;

public interface MaxReward {
}
