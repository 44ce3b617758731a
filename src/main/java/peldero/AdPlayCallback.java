/*
 * Play events for one ad: started, failed with a message, finished.
 */
package peldero;

public interface AdPlayCallback {
    void onAdPlay();
    void onAdError(String errorMsg);
    void onAdOver();
}
