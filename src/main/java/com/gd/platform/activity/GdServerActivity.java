/*
 * Loads the server list, shows it with ServerAdapter and answers the game with the server the
 * player picks. requestSuccess fills mServers, the same list the adapter reads, and then refreshes
 * it. pick accepts only open servers, saves the choice through GDAppInfo, answers and closes; back
 * answers with no server.
 */
package com.gd.platform.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.action.GDServerAction;
import com.gd.platform.adapter.GDBaseAdapter;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.holder.GDViewHolder;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.util.GDController;

import java.util.ArrayList;
import java.util.List;

/**
 * Server list. Picking an open server makes it the current server and answers the game with it;
 * a server under maintenance shows its notice. Back answers the game with no server.
 */
public class GdServerActivity extends GDBaseActivity {

    private ListView gd_server_list;
    private GDServerAction mServerAction;
    /**
     * The adapter holds this same list, so it is changed in place (clear, then addAll) and never
     * replaced. Assigning a new list would leave the adapter showing the old one.
     */
    private final List<GDUserServer> mServers = new ArrayList<>();
    private ServerAdapter mAdapter;

    @Override
    @SuppressWarnings("unchecked")
    public void requestSuccess(GData data) {
        // Any code other than 1000 shows the message and keeps the list that was already shown.
        if ((Integer) data.getData().get("code") != 1000) {
            GDToast.showToast(this, data.getMessage());
            return;
        }
        List<GDUserServer> servers = (List<GDUserServer>) data.getData().get("data");
        mServers.clear();
        // A success with no list empties the screen instead of keeping old rows.
        if (servers != null) {
            mServers.addAll(servers);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * GDAction shows its retry dialog, which sends the request again.
     */
    @Override
    public void requestFail(GData data) {
    }

    @Override
    public void init() {
        mAdapter = new ServerAdapter(this, mServers);
        gd_server_list.setAdapter(mAdapter);
        // The request starts only after the adapter is set, so the answer always has a list to
        // refresh.
        mServerAction.getServerList();
    }

    @Override
    public void bindListener() {
        // The position indexes mServers directly, because that list is what the adapter shows.
        gd_server_list.setOnItemClickListener((parent, view, position, id) -> pick(mServers.get(position)));
    }

    @Override
    public void onClick(View view) {
    }

    private void pick(GDUserServer server) {
        // A server that is not open stays unpicked and its maintenance notice is shown; the screen
        // stays open for another choice.
        if (server.getStatus() != GDUserServer.STATUS_OPEN) {
            GDToast.showToast(this, server.getRepairNoticeContext());
            return;
        }
        // The choice is stored before the game is answered, so getServer returns it from then on.
        GDAppInfo.getInstance().saveServer(this, server);
        handlerCallback(GDController.SERVER_LIST, JSON.toJSONString(server));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The null answer goes out before the screen closes.
        handlerCallback(GDController.SERVER_LIST, null);
        super.onBackPressed();
    }

    private static class ServerAdapter extends GDBaseAdapter<GDUserServer> {

        ServerAdapter(Context context, List<GDUserServer> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused. The holder is kept in the view's tag so its fields are found only
            // once per inflated row.
            if (convertView == null) {
                convertView = View.inflate(context, ResLoader.getLayout(context, "gd_server_item"), null);
                holder = new ViewHolder(convertView, context);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GDUserServer server = getItem(position);
            boolean open = server.getStatus() == GDUserServer.STATUS_OPEN;
            holder.gd_server_name.setText(server.getServerName());
            holder.gd_server_state.setText(ResLoader.getString(context,
                    open ? "gd_server_open" : "gd_server_maintenance"));
            // For example, a server that is both hot and new shows the hot label, a space and the
            // new label. A server that is neither shows an empty mark.
            holder.gd_server_mark.setText((server.isHot() ? ResLoader.getString(context, "gd_server_hot") + " " : "")
                    + (server.isNew() ? ResLoader.getString(context, "gd_server_new") : ""));
            holder.gd_server_notice.setText(server.getRepairNoticeContext());
            // The notice is shown only for servers that are not open.
            holder.gd_server_notice.setVisibility(open ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }

    static class ViewHolder extends GDViewHolder {
        TextView gd_server_name, gd_server_state, gd_server_mark, gd_server_notice;

        ViewHolder(View view, Context context) {
            super(view, context);
        }
    }
}
