package app.bridge;

/**
 * data holds the event name and event holds its payload.
 */
public class PendingCall {
    public String data;
    public String event;
}
