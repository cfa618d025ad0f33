/*
 * init refuses to run without a stored user. Otherwise it reads serverCode and fills the spinner
 * from the GDCsQuestionTypeDb cache. It then attaches adapters that hold the questions and
 * messages lists themselves, and fires the type and question requests. requestSuccess dispatches
 * by request type: types are cached and shown, ask and reply clear their input and reload, and
 * detail switches to the conversation panel. openQuestion links a tapped question to later reply
 * and reload requests.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.action.GDCsAction;
import com.gd.platform.adapter.GDCsOnlineAdapter;
import com.gd.platform.adapter.GDCsOnlineDetailAdapter;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.db.GDCsQuestionTypeDb;
import com.gd.platform.dto.GDCsOnlineDetailInfo;
import com.gd.platform.dto.GDQuestionInfo;
import com.gd.platform.dto.GDQuestionType;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Customer service of the stored user: asking (type, text, up to three images), the questions, and
 * a question's conversation with a reply box. Types show from the cache, then from the platform.
 */
public class GdCsCenterActivity extends GDBaseActivity {
    /**
     * The request code lets onActivityResult tell the image pick apart from other results.
     */
    private static final int REQUEST_PICK_IMAGE = 1601;

    private Button gd_cs_add_img, gd_cs_submit, gd_cs_reply;
    private View gd_cs_main_panel, gd_cs_detail_panel;
    private ListView gd_cs_list, gd_cs_detail_list;
    private Spinner gd_cs_type;
    private EditText gd_cs_content, gd_cs_reply_content;

    private GDCsAction mCsAction;
    private String serverCode;
    /**
     * Holds the id of the question last tapped and is set nowhere else; replies and reply reloads
     * use it.
     */
    private int openQuestion;
    private final List<GDQuestionType> types = new ArrayList<>();
    private final List<GDQuestionInfo> questions = new ArrayList<>();
    private final List<GDCsOnlineDetailInfo> messages = new ArrayList<>();
    /**
     * Copies of the picked images in the cache directory; showImageCount stops new picks at three.
     */
    private final List<File> images = new ArrayList<>();

    @Override
    public void init() {
        // Without a stored user the screen shows error 400 and closes before any request is sent.
        if (GDAppInfo.getInstance().getUserInfo(this) == null) {
            showParamsError(400);
            finish();
            return;
        }
        Object extra = getIntent().getSerializableExtra("PROXY_INTENT_DATA");
        // The extra is optional; when it is not a Map, serverCode stays null and is passed on as
        // null.
        if (extra instanceof Map) {
            serverCode = (String) ((Map<?, ?>) extra).get("serverCode");
        }
        // Cached types go in first so the spinner is usable before the platform's list arrives.
        showTypes(new GDCsQuestionTypeDb(this).query());
        gd_cs_list.setAdapter(new GDCsOnlineAdapter(this, questions));
        gd_cs_detail_list.setAdapter(new GDCsOnlineDetailAdapter(messages, this));
        mCsAction.getTypes();
        mCsAction.getQuestions();
    }

    @Override
    public void bindListener() {
        setOnClick(gd_cs_add_img, gd_cs_submit, gd_cs_reply);
        gd_cs_list.setOnItemClickListener((parent, view, position, id) -> {
            // Kept so the reply button and the REPLY reload know which conversation they belong
            // to.
            openQuestion = questions.get(position).getId();
            mCsAction.getDetail(openQuestion);
        });
    }

    @Override
    public void requestSuccess(GData data) {
        Map<String, Object> map = data.getData();
        // A code other than 1000 shows the message and changes nothing; the cast expects "code" to
        // be an Integer.
        if ((int) map.get("code") != 1000) {
            GDToast.showToast(this, (String) map.get("message"));
            return;
        }
        // A raw list whose element type depends on the request type: types, questions or
        // conversation messages.
        List list = (List) map.get("data");
        switch (data.getRequestType()) {
            case GDCsAction.TYPES:
                // Saved before being shown, so the next opening starts from these types.
                new GDCsQuestionTypeDb(this).save(list);
                showTypes(list);
                break;
            case GDCsAction.LIST:
                show(questions, list, gd_cs_list);
                break;
            case GDCsAction.ASK:
                gd_cs_content.setText("");
                images.clear();
                showImageCount();
                // Reloads the question list so the new question appears.
                mCsAction.getQuestions();
                break;
            case GDCsAction.DETAIL:
                show(messages, list, gd_cs_detail_list);
                showDetail(true);
                break;
            case GDCsAction.REPLY:
                gd_cs_reply_content.setText("");
                // Reloads the open conversation so the sent reply appears in it.
                mCsAction.getDetail(openQuestion);
                break;
        }
    }

    @Override
    public void requestFail(GData data) {
        GDToast.showToast(this, data.getMessage());
    }

    @Override
    public void onClick(View v) {
        if (v == gd_cs_add_img) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
        } else if (v == gd_cs_submit) {
            String text = textOf(gd_cs_content);
            if (text != null) {
                int type = gd_cs_type.getSelectedItemPosition();
                // The spinner reports -1 when it has no types, and then "" is sent as the type.
                // Otherwise the position indexes types directly, for example position 2 sends
                // types.get(2).getValue(), since showTypes keeps both in one order.
                mCsAction.ask(serverCode, type < 0 ? "" : types.get(type).getValue(), text, images);
            }
        } else if (v == gd_cs_reply) {
            String text = textOf(gd_cs_reply_content);
            if (text != null) {
                // The reply goes to the question last tapped, which is also the one shown in the
                // detail panel.
                mCsAction.reply(openQuestion, text);
            }
        }
    }

    private String textOf(EditText box) {
        String text = box.getText().toString().trim();
        if (text.isEmpty()) {
            GDToast.showFastToast(this, "gd_cs_empty_content");
            return null;
        }
        return text;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves an open conversation for the main panel; only a second back closes the
        // screen.
        if (gd_cs_detail_panel.getVisibility() == View.VISIBLE) {
            showDetail(false);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and empty results are ignored.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // nanoTime gives each copy its own name, because Files.copy throws when the target already
        // exists.
        File file = new File(getCacheDir(), "gd_cs_" + System.nanoTime());
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Files.copy(in, file.toPath());
            images.add(file);
            showImageCount();
        } catch (Exception e) {
            // A failed copy shows the exception text and adds no image.
            GDToast.showToast(this, e.toString());
        }
    }

    private void showImageCount() {
        // With two images the button reads the label plus " 2/3" and stays enabled; the third
        // image disables it.
        gd_cs_add_img.setText(ResLoader.getString(this, "gd_cs_add_image") + " " + images.size() + "/3");
        gd_cs_add_img.setEnabled(images.size() < 3);
    }

    private void showTypes(List<GDQuestionType> list) {
        // Types are replaced in the same order as the spinner names, so one position indexes both.
        types.clear();
        types.addAll(list);
        List<String> names = new ArrayList<>();
        for (GDQuestionType type : list) {
            names.add(type.getName());
        }
        gd_cs_type.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
    }

    private <T> void show(List<T> into, List<T> list, ListView view) {
        // The list is refilled in place because the adapter holds this same list object.
        into.clear();
        into.addAll(list);
        ((BaseAdapter) view.getAdapter()).notifyDataSetChanged();
    }

    private void showDetail(boolean detail) {
        gd_cs_main_panel.setVisibility(detail ? View.GONE : View.VISIBLE);
        gd_cs_detail_panel.setVisibility(detail ? View.VISIBLE : View.GONE);
    }
}
