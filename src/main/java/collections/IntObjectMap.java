package collections;

public class IntObjectMap implements Cloneable {
    /**
     * Marks a removed slot; compact() drops every slot holding this marker.
     */
    private static final Object DELETED = new Object();
    /**
     * When true, the arrays may still hold DELETED gaps, so index-based accessors compact first
     * and indices count only live entries.
     */
    private boolean needsCompaction = false;

    /**
     * Creates a new IntObjectMap containing no mappings.
     */
    public IntObjectMap() {
        this(10);
    }

    /**
     * Removes the gaps left by deleted entries.
     */
    private void compact() {
        int n = size;
        int[] keys = this.keys;
        Object[] values = this.values;

        // o is the write position, and live entries slide left in order. For example, values [A,
        // DELETED, B] with size 3 become [A, B, null] with size 2.
        int o = 0;
        for (int i = 0; i != n; ++i) {
            Object value = values[i];

            if (value != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = value;
                    // Clears the vacated slot so the array no longer refers to the moved value.
                    values[i] = null;
                }

                ++o;
            }
        }

        needsCompaction = false;
        size = o;
    }

    @Override
    public IntObjectMap clone() {
        try {
            // super.clone copies size and needsCompaction, so the clone starts with the same gaps.
            IntObjectMap clone = (IntObjectMap) super.clone();

            // Let the clone have its own array storage
            clone.keys = keys.clone();
            // The arrays are copied, but the value objects themselves are shared with this map.
            clone.values = values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // This should never happen as we'll always be cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the key associated with the array index.
     */
    public int keyAt(int i) {
        // Compacting first makes i the i-th live mapping.
        if (needsCompaction) {
            compact();
        }

        return keys[i];
    }

    private int[] keys;
    private Object[] values;
    private int size;

    /**
     * Returns the number of mappings.
     *
     * @return The number of mappings
     */
    public int size() {
        if (needsCompaction) {
            compact();
        }

        return size;
    }

    public Object valueAt(int i) {
        if (needsCompaction) {
            compact();
        }

        return values[i];
    }

    @Override
    public String toString() {
        // size() compacts, so the keyAt and valueAt calls in the loop find nothing left to
        // compact.
        int size = size();

        if (size <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }

            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');

            Object value = valueAt(i);

            // Appending the map to itself would call toString recursively without end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }

        buffer.append('}');

        return buffer.toString();
    }

    /**
     * Creates a new IntObjectMap containing no mappings with room for the
     * specified number of mappings.  If you supply an initial capacity of 0,
     * the map will use shared empty arrays instead of allocating new ones.
     */
    public IntObjectMap(int initialCapacity) {
        // A capacity of 0 allocates nothing and shares the empty arrays.
        if (initialCapacity == 0) {
            keys = ArrayHelper.EMPTY_INTS;
            values = ArrayHelper.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayHelper.idealArraySize(initialCapacity);
            keys = new int[initialCapacity];
            values = new Object[initialCapacity];
        }
        size = 0;
    }
}
