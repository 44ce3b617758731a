package com.applovin.mediation;

/**
 * Stand-in for the reward of a rewarded AppLovin MAX ad.
 */
public interface MaxReward {
}
