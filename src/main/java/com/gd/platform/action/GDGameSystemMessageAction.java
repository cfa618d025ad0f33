/*
 * Fetches the system messages quietly and, on success, merges each with the local read-record
 * database. Every listed id is saved, its read flag is read back, and the unread ones are counted.
 * The result map then holds the annotated list and the unread count alongside GDAction's code and
 * message.
 */
package com.gd.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.core.GDPostBean;
import com.gd.platform.db.GDSystemMessageRecordDb;
import com.gd.platform.dto.GDGameSystemMessageData;
import com.gd.platform.dto.GDSystemMessageRecord;
import com.gd.platform.util.GDConfig;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * System message requests. Request type 408 answers "code", "data" (ArrayList of
 * GDGameSystemMessageData with their stored read flags) and "count" (unread messages).
 */
public class GDGameSystemMessageAction extends GDAction {

    public static final int REQUEST_MESSAGE_LIST = 408;

    public GDGameSystemMessageAction(Context context) {
        super(context);
    }

    /**
     * Loads the system messages; may be called on a worker thread.
     */
    public void getMessage() {
        GDPostBean bean = new GDPostBean(GDConfig.GD_SYSTEM_MESSAGE, REQUEST_MESSAGE_LIST, userParams());
        bean.setShowLoading(false);
        // Never resent on a network failure, since handlerVolleyError skips beans with
        // handlerError off.
        bean.setHandlerError(false);
        jsonRequest(bean);
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int requestCode, int code, GDPostBean bean) {
        super.jsonRequestHandle(jsonObject, requestCode, code, bean);
        // Refusals and answers without a data array leave no "data" or "count" key, so an observer
        // cannot assume count is present.
        if (code != default_code || jsonObject.optJSONArray("data") == null) {
            return;
        }
        ArrayList<GDGameSystemMessageData> list = new ArrayList<>(
                JSON.parseArray(jsonObject.optJSONArray("data").toString(), GDGameSystemMessageData.class));
        GDSystemMessageRecordDb db = new GDSystemMessageRecordDb(context);
        int count = 0;
        for (GDGameSystemMessageData message : list) {
            GDSystemMessageRecord record = new GDSystemMessageRecord();
            record.setId(message.getId());
            // The save comes before the isRead lookup, so each id is recorded by the time its flag
            // is read.
            db.save(record);
            message.setIsRead(db.isRead(message.getId()));
            // For example, three messages of which one is stored as read give a count of 2.
            if (message.getIsRead() == GDSystemMessageRecordDb.NOTREAD) {
                count++;
            }
        }
        map.put("data", list);
        map.put("count", count);
    }
}
