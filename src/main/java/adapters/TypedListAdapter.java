/*
 * Backs two different lists, with kind choosing the row layout and item type. Kind 1 shows
 * DemoData products as a two-line row: the title, then the price with a check mark when bought.
 * Every other kind shows LocaleItem languages as checked rows. Both inflater and items must be set
 * before the list is drawn.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.norritec.inapp.DemoData;

import java.util.ArrayList;

import langdata.LocaleItem;

/**
 * List rows by kind: 1 in-app products (title, price, bought mark), 2 languages (name, mark of
 * the selected one).
 */
public final class TypedListAdapter extends BaseAdapter {
    /**
     * Fixed at construction. A recycled view always comes from the same kind's layout, which the
     * cast in getView relies on.
     */
    public final int kind;
    public LayoutInflater inflater;
    public ArrayList items;

    public TypedListAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (kind == 1) {
            View view = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            DemoData item = (DemoData) items.get(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(item.title);
            ((TextView) view.findViewById(android.R.id.text2)).setText(item.iapData.price + (item.iapData.purchased ? " \u2713" : ""));
            return view;
        }
        // Any kind other than 1 reaches this branch, and a recycled view is cast directly to
        // CheckedTextView.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_checked, parent, false));
        LocaleItem item = (LocaleItem) items.get(position);
        view.setText(item.name);
        // The check mark follows the item's selected flag, which the language click handler keeps
        // true for only one row.
        view.setChecked(item.selected);
        return view;
    }
}
