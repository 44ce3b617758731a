package app.bridge;

/**
 * A JS call held while the bridge is paused.
 */
public class PendingCall {
    public String name;
    public String payload;
}
