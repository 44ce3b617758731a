package com.adjust.sdk;

/**
 * Stand-in for the attribution that Adjust reads for this install.
 */
public class AdjustAttribution {
    public String network;
    public String campaign;
    public String creative;
}
