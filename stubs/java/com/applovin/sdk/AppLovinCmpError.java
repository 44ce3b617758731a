package com.applovin.sdk;

/**
 * Stand-in for AppLovin MAX's consent flow error; the stand-in's flow always completes without
 * one.
 */
public interface AppLovinCmpError {
}
