/*
 * Mutable holder passing an ad's source, type, placement and paid revenue between calls.
 */
package ads;

public class AdInfo {
    public String source;
    public String revenue;
    public String sourceId = "";
    public String adType;
}
