package position;

/**
 * Position of a row inside a sectioned list: item index and section index.
 */
public final class ItemPosition {
    /**
     * This is the index within its section. Global row 4 over section sizes 3, 0, 2 is item 1 of
     * section 2.
     */
    public int itemIndex;
    public int sectionIndex;
}
