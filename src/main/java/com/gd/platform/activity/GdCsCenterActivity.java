package com.gd.platform.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.gd.gdcore.core.GData;
import com.gd.gdlib.dto.GDInfoUser;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Customer service center of the stored user: the question list, a form to ask a new question
 * (type, text, up to three images) and the conversation of an opened question with a reply box.
 * The question types show from GDCsQuestionTypeDb at once and are refreshed from the platform.
 * PROXY_INTENT_DATA may carry the "serverCode" the question is asked from.
 */
public class GdCsCenterActivity extends GDBaseActivity {
    private static final int REQUEST_PICK_IMAGE = 1601;
    private static final int MAX_IMAGES = 3;

    private Button gd_cs_back, gd_cs_new, gd_cs_add_img, gd_cs_submit, gd_cs_reply;
    private View gd_cs_list_panel, gd_cs_ask_panel, gd_cs_detail_panel;
    private ListView gd_cs_list, gd_cs_detail_list;
    private Spinner gd_cs_type;
    private EditText gd_cs_content, gd_cs_reply_content;
    private ImageView gd_cs_pic0, gd_cs_pic1, gd_cs_pic2;

    private GDCsAction mCsAction;
    private GDCsQuestionTypeDb mTypeDb;
    private String serverCode;
    private int openQuestion;
    private final List<GDQuestionType> types = new ArrayList<>();
    private final List<GDQuestionInfo> questions = new ArrayList<>();
    private final List<GDCsOnlineDetailInfo> messages = new ArrayList<>();
    private final List<File> images = new ArrayList<>();
    private GDCsOnlineAdapter questionAdapter;
    private GDCsOnlineDetailAdapter detailAdapter;

    @Override
    public void init() {
        GDInfoUser user = GDAppInfo.getInstance().getUserInfo(this);
        if (user == null || user.getUserid() == null) {
            showParamsError(400);
            finish();
            return;
        }
        Serializable extra = getIntent().getSerializableExtra("PROXY_INTENT_DATA");
        if (extra instanceof Map) {
            serverCode = (String) ((Map<?, ?>) extra).get("serverCode");
        }
        mTypeDb = new GDCsQuestionTypeDb(this);
        showTypes(mTypeDb.query());
        questionAdapter = new GDCsOnlineAdapter(this, questions);
        gd_cs_list.setAdapter(questionAdapter);
        detailAdapter = new GDCsOnlineDetailAdapter(messages, this);
        gd_cs_detail_list.setAdapter(detailAdapter);
        mCsAction.getTypes();
        mCsAction.getQuestions();
    }

    @Override
    public void bindListener() {
        setOnClick(gd_cs_back, gd_cs_new, gd_cs_add_img, gd_cs_submit, gd_cs_reply);
        gd_cs_list.setOnItemClickListener((parent, view, position, id) -> {
            openQuestion = questions.get(position).getId();
            mCsAction.getDetail(openQuestion);
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void requestSuccess(GData data) {
        Map<String, Object> map = data.getData();
        if ((int) map.get("code") != 1000) {
            GDToast.showToast(this, (String) map.get("message"));
            return;
        }
        List<?> list = (List<?>) map.get("data");
        switch (data.getRequestType()) {
            case GDCsAction.TYPES:
                mTypeDb.save((List<GDQuestionType>) list);
                showTypes((List<GDQuestionType>) list);
                break;
            case GDCsAction.LIST:
                questions.clear();
                questions.addAll((List<GDQuestionInfo>) list);
                questionAdapter.notifyDataSetChanged();
                break;
            case GDCsAction.ASK:
                gd_cs_content.setText("");
                images.clear();
                showPictures();
                showPanel(gd_cs_list_panel);
                mCsAction.getQuestions();
                break;
            case GDCsAction.DETAIL:
                messages.clear();
                messages.addAll((List<GDCsOnlineDetailInfo>) list);
                detailAdapter.notifyDataSetChanged();
                showPanel(gd_cs_detail_panel);
                break;
            case GDCsAction.REPLY:
                gd_cs_reply_content.setText("");
                mCsAction.getDetail(openQuestion);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestFail(GData data) {
        GDToast.showToast(this, data.getMessage());
    }

    @Override
    public void onClick(View v) {
        if (v == gd_cs_back) {
            onBackPressed();
        } else if (v == gd_cs_new) {
            showPanel(gd_cs_ask_panel);
        } else if (v == gd_cs_add_img) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
        } else if (v == gd_cs_submit) {
            String text = textOf(gd_cs_content);
            int type = gd_cs_type.getSelectedItemPosition();
            if (text != null) {
                mCsAction.ask(serverCode, type < 0 || type >= types.size() ? "" : types.get(type).getValue(),
                        text, images);
            }
        } else if (v == gd_cs_reply) {
            String text = textOf(gd_cs_reply_content);
            if (text != null) {
                mCsAction.reply(openQuestion, text);
            }
        }
    }

    /**
     * Trimmed text of the box, or null after telling the player that an empty text is not sent.
     */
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
        if (gd_cs_list_panel.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            showPanel(gd_cs_list_panel);
        }
    }

    /**
     * Copies the picked image into the cache, since the content URI may not stay readable.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null
                || data.getData() == null || images.size() >= MAX_IMAGES) {
            return;
        }
        File file = new File(getCacheDir(), "gd_cs_" + System.currentTimeMillis() + "_" + images.size());
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Files.copy(in, file.toPath());
        } catch (IOException | RuntimeException e) {
            GDToast.showToast(this, String.valueOf(e.getMessage()));
            return;
        }
        images.add(file);
        showPictures();
    }

    private void showPictures() {
        ImageView[] pics = {gd_cs_pic0, gd_cs_pic1, gd_cs_pic2};
        for (int i = 0; i < pics.length; i++) {
            pics[i].setVisibility(i < images.size() ? View.VISIBLE : View.GONE);
            pics[i].setImageURI(i < images.size() ? Uri.fromFile(images.get(i)) : null);
        }
        gd_cs_add_img.setVisibility(images.size() < MAX_IMAGES ? View.VISIBLE : View.GONE);
    }

    private void showTypes(List<GDQuestionType> list) {
        types.clear();
        types.addAll(list);
        List<String> names = new ArrayList<>();
        for (GDQuestionType type : list) {
            names.add(type.getName());
        }
        gd_cs_type.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
    }

    private void showPanel(View panel) {
        for (View p : new View[]{gd_cs_list_panel, gd_cs_ask_panel, gd_cs_detail_panel}) {
            p.setVisibility(p == panel ? View.VISIBLE : View.GONE);
        }
    }
}
