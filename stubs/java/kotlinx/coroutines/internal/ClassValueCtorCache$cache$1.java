package kotlinx.coroutines.internal;

/**
 * Stand-in for a class of kotlinx-coroutines that javac cannot name inside the real jar: a plain
 * ClassValue that caches the public constructors of each class it is asked for.
 */
public final class ClassValueCtorCache$cache$1 extends ClassValue<Object> {
    @Override
    protected Object computeValue(Class<?> type) {
        return type.getConstructors();
    }
}
