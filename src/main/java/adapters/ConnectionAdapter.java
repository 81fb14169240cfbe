/*
 * Builds one row per logged-in FTP session: the user name, the client host, and the session start
 * time formatted as yyyy-MM-dd HH:mm:ss.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norritec.act_server.ConnectionInfo;
import com.norritec.ftpserver.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the logged-in FTP sessions: user, client host and the time since when.
 */
public final class ConnectionAdapter extends ArrayAdapter {
    /**
     * Row count and row contents come from this list, not from the list passed to the constructor,
     * so it must be set before the adapter is used.
     */
    public ArrayList items;
    public LayoutInflater inflater;

    public ConnectionAdapter(Context context, int resource, List objects, int kind) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.listadapter_connection, parent, false);
        // Each element must be a ConnectionInfo. The start time is formatted by a new
        // SimpleDateFormat on every call, in the device's default time zone.
        ConnectionInfo info = (ConnectionInfo) items.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(info.userName);
        ((TextView) view.findViewById(R.id.tv_info)).setText(info.clientHost);
        ((TextView) view.findViewById(R.id.tv_date)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(info.startTime));
        return view;
    }
}
