package app.filemanager.dialog;

/**
 * One file or folder of the file manager list.
 */
public final class FileEntry {
    public String name;
    public boolean isDirectory;
    /**
     * The size is shown only for files.
     */
    public long size;
    /**
     * Milliseconds since the epoch, as FileListAdapter formats them.
     */
    public long lastModified;
}
