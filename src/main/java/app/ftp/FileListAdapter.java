/*
 * Turns the activity's list of server files into list rows that show a name, a modified date, a
 * size and a type icon, with selected rows highlighted. Each row is inflated once, and its views
 * are cached in a FileRowViewHolder kept as the view's tag, so a recycled row skips the lookups.
 * The row count and the row data come from the items field, not from the list passed to the
 * constructor. Picture files get a square thumbnail loaded through Glide from the share directory;
 * other files get an icon chosen by extension.
 */
package app.ftp;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norritec.act_server.Activity_ftp_server;
import com.norritec.ftp.data.MyFile;
import com.norritec.ftpserver.Myapp;
import com.norritec.ftpserver.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import compat.ColorUtils;

public final class FileListAdapter extends ArrayAdapter<MyFile> {
    /**
     * Width and height in pixels passed to Glide's override for picture thumbnails.
     */
    public int thumbnailSize;
    public Activity_ftp_server activity;
    public Myapp app;
    public LayoutInflater inflater;
    /**
     * The list actually drawn: getCount and getView read only this, so it must be set before the
     * list is shown.
     */
    public ArrayList<MyFile> items;

    public FileListAdapter(Context ctx, int resourceId, List objects) {
        super(ctx, resourceId, objects);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FileRowViewHolder holder;
        View view = convertView;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // views are cached in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_server_file, null);
            holder = new FileRowViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            holder.sizeView = (TextView) view.findViewById(R.id.tv_size);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        }
        // Reading the tag on both paths gives the holder of a new row and of a recycled row alike.
        holder = (FileRowViewHolder) view.getTag();
        MyFile file = items.get(position);
        holder.nameView.setText(file.fileName);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateText = dateFormat.format(file.lastModified);
        holder.dateView.setText(dateText);
        long byteLen = file.size;
        String sizeText;
        // Thresholds are powers of 1024, with two decimals above bytes; e.g. 1536 bytes is not
        // below 1024 but is below 1048576, so it shows 1536 / 1024 = "1.50 kB". The default locale
        // may print a comma instead.
        if (byteLen < 1024) {
            sizeText = String.format(Locale.getDefault(), "%d B", byteLen);
        } else if (byteLen < 1024 * 1024) {
            sizeText = String.format(Locale.getDefault(), "%.2f kB", byteLen * 1.0 / 1024);
        } else if (byteLen < 1024 * 1024 * 1024) {
            sizeText = String.format(Locale.getDefault(), "%.2f MB", byteLen * 1.0 / 1024 / 1024);
        } else {
            sizeText = String.format(Locale.getDefault(), "%.2f GB", byteLen * 1.0 / 1024 / 1024 / 1024);
        }
        holder.sizeView.setText(sizeText);
        holder.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (file.isDirectory) {
            // Folders show no size, overwriting the text set just above.
            holder.sizeView.setText("");
            holder.iconView.setImageResource(R.drawable.fm_folder);
        } else {
            // The extension is the text after the last dot: "a.tar.zip" gives "zip", while a name
            // with no dot gives index -1 + 1 = 0, so the whole name is the extension and usually
            // ends at the unknown icon.
            String ext = file.fileName.substring(file.fileName.lastIndexOf(".") + 1);
            // Matching ignores case, so "PHOTO.JPG" also gets a thumbnail.
            if (ext.compareToIgnoreCase("jpg") == 0 || ext.compareToIgnoreCase("png") == 0 || ext.compareToIgnoreCase("jpeg") == 0) {
                // Pictures get a thumbnail of the file itself
                String fileNameWithPath = app.getShareDir() + "/" + file.parentPath + "/" + file.fileName;
                File f = new File(fileNameWithPath);
                // Glide loads in the background and writes into the icon view later, cropped to a
                // thumbnailSize square.
                Glide.with((Context) activity).load(Uri.fromFile(f)).override(thumbnailSize, thumbnailSize).centerCrop().into(holder.iconView);
            } else if (ext.compareToIgnoreCase("CSV") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_csv);
            } else if (ext.compareToIgnoreCase("gpx") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_gpx);
            } else if (ext.compareToIgnoreCase("kml") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_kml);
            } else if (ext.compareToIgnoreCase("nmea") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_nmea);
            } else if (ext.compareToIgnoreCase("mp3") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_music);
            } else if (ext.compareToIgnoreCase("mp4") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_movie);
            } else if (ext.compareToIgnoreCase("pdf") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_pdf);
            } else if (ext.compareToIgnoreCase("db") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_db);
            } else if (ext.compareToIgnoreCase("zip") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_zip);
            } else if (ext.compareToIgnoreCase("json") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_json);
            } else if (ext.compareToIgnoreCase("tsv") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_tsv);
            } else if (ext.compareToIgnoreCase("jpg") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_picture);
            } else if (ext.compareToIgnoreCase("jpeg") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_picture);
            } else if (ext.compareToIgnoreCase("png") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_picture);
            } else if (ext.compareToIgnoreCase("txt") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_txt);
            } else if (ext.compareToIgnoreCase("xls") == 0) {
                holder.iconView.setImageResource(R.drawable.fm_xls);
            } else {
                holder.iconView.setImageResource(R.drawable.fm_file_unknown);
            }
        }
        // A selected row is drawn with the highlight colour; the else resets recycled rows.
        if (file.selected) {
            view.setBackgroundColor(ColorUtils.getColor(activity, R.color.listview_light_highlight_bg));
        } else {
            view.setBackgroundColor(ColorUtils.getColor(activity, R.color.listview_light_theme_bg));
        }
        return view;
    }
}
