package analytics2;

/**
 * Stand-in for the project's string decoder, which is not part of this build. It decodes nothing:
 * it answers the system property named by the text, else the text itself.
 */
public abstract class StringDecoder {
    public static String decode(String text) {
        return System.getProperty(text, text);
    }
}
