/*
 * init parses the message list and builds an ArrayAdapter over that same list, then wires row taps
 * to read. read changes the message object in the list, writes the read state to
 * GDSystemMessageRecordDb and notifies GDMessageHandler. It then refreshes the adapter, so the
 * unread marker disappears at once. Only the first opening of an unread message does these writes.
 */
package com.gd.platform.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.core.GData;
import com.gd.platform.db.GDSystemMessageRecordDb;
import com.gd.platform.dto.GDGameSystemMessageData;
import com.gd.platform.util.GDMessageHandler;
import com.gd.platform.view.GDBaseActivity;

import java.util.List;

/**
 * Shows the system messages passed in extra "data" (unread ones marked). Opening one shows it,
 * marks it read and tells the member center through GDMessageHandler (what 1, obj its index).
 */
public class GdGameSystemMessageActivity extends GDBaseActivity {

    private Button gd_header_back;
    private ListView gd_message_list;
    private TextView gd_message_title;
    private TextView gd_message_content;

    private List<GDGameSystemMessageData> messages;
    private ArrayAdapter<GDGameSystemMessageData> adapter;

    @Override
    public void requestSuccess(GData data) {
    }

    @Override
    public void requestFail(GData data) {
    }

    @Override
    public void init() {
        // The extra must be a JSON object whose "data" array holds the messages.
        messages = JSON.parseObject(getIntent().getStringExtra("data"))
                .getJSONArray("data").toJavaList(GDGameSystemMessageData.class);
        adapter = new ArrayAdapter<GDGameSystemMessageData>(this, android.R.layout.simple_list_item_1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                GDGameSystemMessageData message = getItem(position);
                // The read flag chooses the row prefix: a read message shows just its title, while
                // any other state puts a marker in front of it.
                row.setText((message.getIsRead() == GDSystemMessageRecordDb.READ ? "" : "\u25CF ") + message.getTitle());
                return row;
            }
        };
        gd_message_list.setAdapter(adapter);
        gd_message_list.setOnItemClickListener((parent, view, position, id) -> read(position));
    }

    private void read(int index) {
        GDGameSystemMessageData message = messages.get(index);
        gd_message_title.setText(message.getTitle() + "  " + message.getTime());
        gd_message_content.setText(message.getContent());
        // The guard keeps a reopened message from writing or notifying again.
        if (message.getIsRead() != GDSystemMessageRecordDb.READ) {
            // Changing the object in the list lets the adapter drop the marker on refresh without
            // reloading.
            message.setIsRead(GDSystemMessageRecordDb.READ);
            new GDSystemMessageRecordDb(this).update(message.getId(), GDSystemMessageRecordDb.READ);
            // The index is the position in the list passed in, so the receiver must hold the
            // messages in the same order.
            GDMessageHandler.getInstance().sendMessage(1, index);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back);
    }

    @Override
    public void onClick(View view) {
        if (view == gd_header_back) {
            finish();
        }
    }
}
