/*
 * Builds the rows of the users screen, showing each UserAccount's name and an enabled or disabled
 * label.
 */
package account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norritec.ftpserver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the users screen: the name and whether the user is enabled.
 */
public final class UserListAdapter extends ArrayAdapter {
    /**
     * getCount and getView read this list rather than the one given to the constructor. This list
     * and inflater must both be assigned before the list view asks for rows.
     */
    public ArrayList items;
    public LayoutInflater inflater;
    public Object owner;

    public UserListAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused as is, and only its texts are overwritten.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.listadapter_user_main, parent, false);
        UserAccount user = (UserAccount) items.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(user.name);
        ((TextView) view.findViewById(R.id.tv_info)).setText(user.enableFlag ? R.string.enabled : R.string.disabled);
        return view;
    }
}
