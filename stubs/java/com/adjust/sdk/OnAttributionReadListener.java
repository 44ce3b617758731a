package com.adjust.sdk;

/**
 * Stand-in for Adjust's callback of Adjust.getAttribution.
 */
public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
