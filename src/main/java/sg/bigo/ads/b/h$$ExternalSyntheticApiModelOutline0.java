/*
 * Static helpers that each make a single library call, all named m: a class-keyed cache lookup, or
 * creating a StringJoiner, a CompletableFuture or an SNIHostName.
 */
package sg.bigo.ads.b;

import java.util.StringJoiner;
import java.util.concurrent.CompletableFuture;

import javax.net.ssl.SNIHostName;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

public final class h$$ExternalSyntheticApiModelOutline0 {
    public static Object m(ClassValueCtorCache$cache$1 cache, Class type) {
        return cache.get(type);
    }

    public static StringJoiner m(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
        return new StringJoiner(delimiter, prefix, suffix);
    }

    public static CompletableFuture m() {
        return new CompletableFuture();
    }

    /**
     * The SNIHostName constructor rejects an invalid hostname with IllegalArgumentException.
     */
    public static SNIHostName m(String hostname) {
        return new SNIHostName(hostname);
    }
}
