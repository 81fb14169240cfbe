package position;

/**
 * Position of a row inside a sectioned list: item index and section index.
 */
public final class ItemPosition {
    public int a_index_item;
    public int b_index_sec;
}
