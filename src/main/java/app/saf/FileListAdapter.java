/*
 * Feeds a list view with rows for storage-access-framework entries held as SafFileInfo objects in
 * items. Each row is inflated once, and its child views are cached in a ListItemHolder set as the
 * view's tag, so recycled rows skip the lookups. Directories show their child count and modified
 * time with a folder icon. Files show a formatted size and time plus an icon chosen by extension,
 * and jpg and png files go to the thumbnail loader. The public fields are set from outside and
 * must be in place before the list asks for rows.
 */
package app.saf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.ftpserver.R;

import java.text.DateFormat;
import java.util.ArrayList;

import imageloader.ThumbnailLoader;

public final class FileListAdapter extends BaseAdapter {
    public ArrayList items;
    public LayoutInflater inflater;
    public ThumbnailLoader thumbnailLoader;
    public androidx.appcompat.app.ViewClickListener checkListener;

    @Override
    public final int getCount() {
        // There is no null check, so items must be set before the list view first calls this.
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        int size = this.items.size();
        // Out-of-range positions give null rather than throwing.
        if (position < 0 || position >= size) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ListItemHolder holder;
        if (view == null) {
            // Inflated without a parent, so layout params on the row's root element are not
            // applied.
            view = this.inflater.inflate(R.layout.listfile_detail, null);
            holder = new ListItemHolder();
            holder.icon = (ImageView) view.findViewById(R.id.imageView1);
            holder.nameView = (TextView) view.findViewById(R.id.tv_filename2);
            holder.dateView = (TextView) view.findViewById(R.id.tv_filedate);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_selected);
            view.setTag(holder);
        } else {
            // A recycled row carries the holder that was set when it was first inflated.
            holder = (ListItemHolder) view.getTag();
        }
        SafFileInfo safFileInfo = (SafFileInfo) this.items.get(position);
        holder.nameView.setText(safFileInfo.displayName);
        // The row position is stored on the checkbox so the one shared listener can read which row
        // it belongs to.
        holder.checkBox.setTag(Integer.valueOf(position));
        holder.checkBox.setChecked(safFileInfo.selected);
        holder.checkBox.setOnClickListener(this.checkListener);
        // The checkbox is always hidden, whatever the selected state.
        holder.checkBox.setVisibility(View.GONE);
        if (safFileInfo.isDirectory) {
            holder.nameView.setText(safFileInfo.displayName);
            // Example: 3 children give "3 items , " followed by the locale's date-time text for
            // lastModified.
            holder.dateView.setText(safFileInfo.childCount + " items , " + DateFormat.getDateTimeInstance().format(Long.valueOf(safFileInfo.lastModified)));
            holder.icon.setImageResource(R.drawable.fm_folder);
            return view;
        }
        holder.nameView.setText(safFileInfo.displayName);
        TextView textView = holder.dateView;
        StringBuilder sb = new StringBuilder();
        long size = safFileInfo.size;
        // The size text depends on its range. Under 1024 it is the bare byte count, so 500 gives
        // 500. Under 1048576 it is kilobytes with one decimal, so 1536 gives 1.5 kB. Otherwise it
        // is megabytes with two decimals, so 2621440 gives 2.50 MB. Decimal separators follow the
        // default locale.
        sb.append(size < 1024 ? String.format("%d", Long.valueOf(size)) : size < 1048576 ? String.format("%.1f kB", Double.valueOf(size / 1024.0d)) : String.format("%.2f MB", Double.valueOf(size / 1048576.0d)));
        sb.append(" , ");
        sb.append(DateFormat.getDateTimeInstance().format(Long.valueOf(safFileInfo.lastModified)));
        textView.setText(sb.toString());
        String name = safFileInfo.displayName;
        // This is the text after the last dot. A name with no dot yields the whole name (index -1
        // plus 1 is 0), which usually matches no case and gets the unknown icon.
        String ext = name.substring(name.lastIndexOf(".") + 1);
        // The comparisons ignore case, so photo.JPG also goes to the thumbnail loader, keyed by
        // the document URI string.
        if (ext.compareToIgnoreCase("jpg") == 0 || ext.compareToIgnoreCase("png") == 0) {
            this.thumbnailLoader.load(safFileInfo.uri.toString(), holder.icon);
        } else if (ext.compareToIgnoreCase("CSV") == 0) {
            holder.icon.setImageResource(R.drawable.fm_csv);
        } else if (ext.compareToIgnoreCase("gpx") == 0) {
            holder.icon.setImageResource(R.drawable.fm_gpx);
        } else if (ext.compareToIgnoreCase("kml") == 0) {
            holder.icon.setImageResource(R.drawable.fm_kml);
        } else if (ext.compareToIgnoreCase("nmea") == 0) {
            holder.icon.setImageResource(R.drawable.fm_nmea);
        } else if (ext.compareToIgnoreCase("mp3") == 0) {
            holder.icon.setImageResource(R.drawable.fm_music);
        } else if (ext.compareToIgnoreCase("mp4") == 0) {
            holder.icon.setImageResource(R.drawable.fm_movie);
        } else if (ext.compareToIgnoreCase("pdf") == 0) {
            holder.icon.setImageResource(R.drawable.fm_pdf);
        } else if (ext.compareToIgnoreCase("db") == 0) {
            holder.icon.setImageResource(R.drawable.fm_db);
        } else if (ext.compareToIgnoreCase("zip") == 0) {
            holder.icon.setImageResource(R.drawable.fm_zip);
        } else if (ext.compareToIgnoreCase("json") == 0) {
            holder.icon.setImageResource(R.drawable.fm_json);
        } else if (ext.compareToIgnoreCase("tsv") == 0) {
            holder.icon.setImageResource(R.drawable.fm_tsv);
        } else if (ext.compareToIgnoreCase("jpg") == 0) {
            holder.icon.setImageResource(R.drawable.fm_picture);
        } else if (ext.compareToIgnoreCase("jpeg") == 0) {
            holder.icon.setImageResource(R.drawable.fm_picture);
        } else if (ext.compareToIgnoreCase("png") == 0) {
            holder.icon.setImageResource(R.drawable.fm_picture);
        } else if (ext.compareToIgnoreCase("txt") == 0) {
            holder.icon.setImageResource(R.drawable.fm_txt);
        } else {
            holder.icon.setImageResource(R.drawable.fm_file_unknown);
        }
        return view;
    }
}
