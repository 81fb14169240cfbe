/*
 * Provides the file manager's list rows from the shared FileEntry list. Each row shows a folder or
 * file icon, the name, and a size-and-date line. Each call also installs the long-click listener
 * on the list. The entries, inflater and longClickListener fields must be set before the list asks
 * for rows.
 */
package app.filemanager.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.fm.fileManager_activity;
import com.norritec.ftpserver.R;

import java.text.DateFormat;
import java.util.ArrayList;

import callbacks.FileLongClickListener;

/**
 * Rows of the file manager: folder or file icon, name, size and date.
 */
public final class FileListAdapter extends BaseAdapter {
    public String currentDir;
    public LayoutInflater inflater;
    public fileManager_activity activity;
    public ArrayList<FileEntry> entries;
    /**
     * Attached to the parent ListView on every getView call, so it applies to all rows once any
     * row is drawn.
     */
    public FileLongClickListener longClickListener;

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and its texts, icon and checkbox state are all overwritten
        // below.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.listfile_detail, parent, false);
        ((ListView) parent).setOnItemLongClickListener(longClickListener);
        FileEntry entry = entries.get(position);
        ((TextView) view.findViewById(R.id.tv_filename2)).setText(entry.name);
        // lastModified is treated as epoch milliseconds and formatted in the default locale.
        // Folders show only this date, while files show the raw byte count first, such as "2048 ,
        // " followed by the date.
        String date = DateFormat.getDateTimeInstance().format(entry.lastModified);
        ((TextView) view.findViewById(R.id.tv_filedate)).setText(entry.isDirectory ? date : entry.size + " , " + date);
        ((ImageView) view.findViewById(R.id.imageView1)).setImageResource(entry.isDirectory ? R.drawable.fm_folder : R.drawable.fm_file_unknown);
        // The selection checkbox is always hidden in these rows.
        view.findViewById(R.id.cb_selected).setVisibility(View.GONE);
        return view;
    }
}
