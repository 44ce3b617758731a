package com.adjust.sdk;

/**
 * Stand-in for one Adjust event: its token, and the revenue and deduplication id set on it.
 */
public class AdjustEvent {
    final String eventToken;
    Double revenue;
    String currency;
    String deduplicationId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setDeduplicationId(String deduplicationId) {
        this.deduplicationId = deduplicationId;
    }
}
