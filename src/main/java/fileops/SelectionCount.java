package fileops;

/**
 * Number of selected folders and files.
 */
public final class SelectionCount {
    /**
     * Both counts start at 0 for a new instance.
     */
    public int folderCount;
    public int fileCount;
}
