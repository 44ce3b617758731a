package com.adjust.sdk;

/**
 * Stand-in for Adjust's callback of Adjust.getAdid.
 */
public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
