/*
 * Feeds a ListView from one of three sources chosen by type: 0 shows apps grouped into sections, 1
 * shows FTP log entries, and any other value shows two preference rows. The fields data, selected
 * and inflater must be set by the caller before rows are requested; data is a list of Section, a
 * list of FtpLogEntry or the preferences activity. For type 0 selected is overwritten with an
 * ItemPosition, otherwise it must already hold the log viewer activity or the PreferenceData. Each
 * row's child views are kept in a holder on the view's tag so recycled rows skip the lookups.
 */
package listing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import position.ItemPosition;
import com.norritec.act_log_viewer.Activity_log_viewer;
import com.norritec.act_preference.Activity_preferences;
import com.norritec.act_preference.PreferenceData;
import com.norritec.ftpserver.R;
import langdata.LocaleItem;
import logviewer.LogViewHolder;
import preference.PrefViewHolder;
import compat.ColorUtils;
import ftplog.FtpLogEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Generic view adapter for ListView: type 0 for the app list, 1 for the log viewer, any other for preferences
 */
public final class ListingAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    final public int type;
    /**
     * Cast on every use to the class that matches type, so a mismatched object throws
     * ClassCastException.
     */
    public Object data;
    /**
     * For type 0 this is scratch space rewritten on each getItem and getView call; for other types
     * it is only read here.
     */
    public Object selected;

    public ListingAdapter(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        int i, sum = 0;
        switch (type) {
            case 0:
                // Counts every item across all sections: sections of 3 and 2 items give 5 rows.
                for (i = 0; i < ((ArrayList<Section>) data).size(); i++) {
                    sum = sum + ((ArrayList<Section>) data).get(i).items.size();
                }
                return sum;

            case 1:
                return ((ArrayList<FtpLogEntry>) data).size();

            default:
                // Any other type is the preferences list: Language and Theme.
                return 2;
        }
    }

    @Override
    public Object getItem(int position) {

        // Only type 0 resolves an item; log and preference rows return null.
        Object obj_return = null;
        switch (type) {
            case 0:
                selected = null;
                // Maps the flat position to a section and item index: position 4 with sections of
                // 3 and 2 items gives section 1, item 1.
                selected = (Section.findPosition(position, (ArrayList<Section>) data));
                obj_return = (((ArrayList<Section>) data).get(((ItemPosition) selected).sectionIndex).items.get(((ItemPosition) selected).itemIndex));
                break;
            case 1:
                break;


        }

        return obj_return;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi;
        AppItemViewHolder holder;
        LogViewHolder holder_log;
        PrefViewHolder holder_pref;
        switch (type) {
            case 0:
                // With no view to recycle a new row is inflated and its child views stored in a
                // holder on its tag; otherwise the holder is read back from the tag.
                if (convertView == null) {
                    vi = inflater.inflate(R.layout.moreapp_list_moreapp, null);
                    holder = new AppItemViewHolder();
                    holder.titleView = (TextView) vi.findViewById(R.id.moreapp_title);    // title
                    holder.descriptionView = (TextView) vi.findViewById(R.id.moreapp_desc_tv); // description
                    holder.iconView = (ImageView) vi.findViewById(R.id.imageView1); // thumb image

                    holder.sectionLayout = (LinearLayout) vi.findViewById(R.id.ll_section);
                    holder.dataLayout = (LinearLayout) vi.findViewById(R.id.ll_data);
                    holder.sectionNameView = (TextView) vi.findViewById(R.id.tv_sectionname); // section title
                    vi.setTag(holder);
                } else {
                    vi = convertView;
                    holder = (AppItemViewHolder) vi.getTag();
                }

                selected = null;
                selected = Section.findPosition(position, (ArrayList<Section>) data);
                AppItem item = ((ArrayList<Section>) data).get(((ItemPosition) selected).sectionIndex).items.get(((ItemPosition) selected).itemIndex);
                // Only a section's first item shows the header with the section title; later items
                // set it to GONE so it takes no space.
                if (((ItemPosition) selected).itemIndex == 0) {
                    holder.sectionLayout.setVisibility(View.VISIBLE);
                    holder.dataLayout.setVisibility(View.VISIBLE);
                    holder.titleView.setText(item.title);
                    holder.descriptionView.setText(item.description);
                    holder.iconView.setImageResource(item.imageResId);
                    holder.sectionNameView.setText(((ArrayList<Section>) data).get(((ItemPosition) selected).sectionIndex).title);
                } else {
                    // A recycled row may have shown a header, so visibility is set on both
                    // branches.
                    holder.sectionLayout.setVisibility(View.GONE);
                    holder.dataLayout.setVisibility(View.VISIBLE);
                    holder.titleView.setText(item.title);
                    holder.descriptionView.setText(item.description);
                    holder.iconView.setImageResource(item.imageResId);
                }
                break;

            case 1:
                // The log viewer activity must already be stored in selected; it is the Context
                // used to resolve the color.
                Activity_log_viewer act = (Activity_log_viewer) (selected);

                if (convertView == null) {
                    vi = inflater.inflate(R.layout.listadapter_log_viewer, null);
                    holder_log = new LogViewHolder();
                    holder_log.cmdView = (TextView) vi.findViewById(R.id.tv_cmd);
                    holder_log.infoView = (TextView) vi.findViewById(R.id.tv_info);

                    vi.setTag(holder_log);
                } else {
                    vi = convertView;
                    holder_log = (LogViewHolder) vi.getTag();
                }
                FtpLogEntry entry = ((ArrayList<FtpLogEntry>) data).get(position);
                int bgID;
                // Commands and responses get different text colors, turned from a resource id into
                // a color value by ColorUtils.getColor.
                if (entry.isCommand) {
                    bgID = R.color.log_command;

                } else {
                    bgID = R.color.log_response;
                }
                bgID = ColorUtils.getColor(act, bgID);
                // Shows only the time of day with milliseconds.
                SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss.SSS");
                holder_log.cmdView.setText(tf.format(entry.timestamp) + " " + (entry.isCommand ? "Command:" : "Response:"));
                holder_log.cmdView.setTextColor(bgID);
                holder_log.infoView.setText(entry.message);
                holder_log.infoView.setTextColor(bgID);

                break;

            default:
                Activity_preferences data_act = (Activity_preferences) data;

                if (convertView == null) {
                    vi = inflater.inflate(R.layout.listadapter_pref, null);
                    holder_pref = new PrefViewHolder();
                    holder_pref.itemView = (TextView) vi.findViewById(R.id.tv_item);
                    holder_pref.dataView = (TextView) vi.findViewById(R.id.tv_data);
                    holder_pref.enableCheckBox = (CheckBox) vi.findViewById(R.id.cb_enable);

                    vi.setTag(holder_pref);
                } else {
                    vi = convertView;
                    holder_pref = (PrefViewHolder) vi.getTag();
                }

                String[] prefItem = {data_act.getString(R.string.LANGUAGE),
                        data_act.getString(R.string.theme)};
                PreferenceData pd = (PreferenceData) selected;
                // Positions beyond the two labels would get empty text.
                holder_pref.itemView.setText(position >= prefItem.length ? "" : prefItem[position]);
                String str_data = "";
                // Collects language display names in list order so the saved locale index can pick
                // the current one.
                ArrayList<LocaleItem> languageOptions = LocaleItem.getLocaleList(data_act);
                ArrayList<String> strSelection = new ArrayList<>();
                for (int i = 0; i < languageOptions.size(); i++) {
                    strSelection.add(languageOptions.get(i).name);
                }

                switch (position) {
                    case 0:
                        // localeIndex must be a valid index into the locale list, or get throws
                        // IndexOutOfBoundsException.
                        str_data = strSelection.get(pd.langPrefData.localeIndex);
                        break;
                    case 1:

                        // Any other theme value leaves the text empty.
                        if (pd.darkThemeIdx == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                            str_data = data_act.getString(R.string.system);
                        } else if (pd.darkThemeIdx == AppCompatDelegate.MODE_NIGHT_NO) {
                            str_data = data_act.getString(R.string.light_theme);
                        } else if (pd.darkThemeIdx == AppCompatDelegate.MODE_NIGHT_YES) {
                            str_data = data_act.getString(R.string.dark_theme);
                        }


                        break;
                }
                holder_pref.dataView.setText(str_data);
                // The checkbox is unchecked and hidden on every row and keeps the row position as
                // its tag.
                holder_pref.enableCheckBox.setChecked(false);
                holder_pref.enableCheckBox.setVisibility(View.GONE);
                holder_pref.enableCheckBox.setTag(position);
                holder_pref.enableCheckBox.setOnClickListener(new androidx.appcompat.app.ViewClickListener(this, 3));
                break;
        }
        return vi;
    }
}
