/*
 * Comparator whose kind picks the items and key: kind 0 compares MyFile rows, folders before files
 * and then names ignoring case; other kinds compare FileEntry items.
 */
package fileops;

import android.support.v4.media.session.f_2;

import com.norritec.ftp.data.MyFile;

import java.util.Comparator;

import app.filemanager.dialog.FileEntry;

/**
 * Orders by kind: 0 server files (MyFile), folders first, then by name; file manager entries
 * (FileEntry) 3/4 by extension, 5/6 by name, 7/8 by size, 9/10 by date, ascending/descending.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        if (kind == 0) {
            MyFile a = (MyFile) first;
            MyFile b = (MyFile) second;
            if (a.isDirectory != b.isDirectory) {
                return a.isDirectory ? -1 : 1;
            }
            return a.fileName.compareToIgnoreCase(b.fileName);
        }
        FileEntry a = (FileEntry) first;
        FileEntry b = (FileEntry) second;
        int result;
        // Kinds pair up through (kind - 3) / 2: 3 and 4 give 0 (extension), 5 and 6 give 1 (name),
        // 7 and 8 give 2 (size); any other value falls to date.
        switch ((kind - 3) / 2) {
            case 0:
                result = f_2.getExtension(a.name).compareToIgnoreCase(f_2.getExtension(b.name));
                break;
            case 1:
                result = a.name.compareToIgnoreCase(b.name);
                break;
            case 2:
                result = Long.compare(a.size, b.size);
                break;
            default:
                result = Long.compare(a.lastModified, b.lastModified);
                break;
        }
        // Odd kinds keep the order and even ones reverse it, e.g. kind 7 sorts by size ascending
        // and kind 8 descending.
        return kind % 2 == 1 ? result : -result;
    }
}
