/*
 * Holds zero-length int and Object arrays for reuse, and a sizing method that returns the
 * requested count unchanged.
 */
package collections;

/**
 * Shared empty arrays and the capacity rule for the collections in this package.
 */
public class ArrayHelper {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * The capacity to allocate for need entries: exactly need, as nothing here grows its arrays.
     */
    public static int idealArraySize(int need) {
        return need;
    }
}
