package com.applovin.mediation;

/**
 * Stand-in for an AppLovin MAX error: its code, and the mediated network's code (-1 when no
 * network took part).
 */
public class MaxError {
    private final int code;
    private final int mediatedNetworkErrorCode;

    public MaxError(int code, int mediatedNetworkErrorCode) {
        this.code = code;
        this.mediatedNetworkErrorCode = mediatedNetworkErrorCode;
    }

    public int getCode() {
        return code;
    }

    public int getMediatedNetworkErrorCode() {
        return mediatedNetworkErrorCode;
    }
}
