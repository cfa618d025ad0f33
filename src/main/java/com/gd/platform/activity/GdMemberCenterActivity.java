/*
 * Runs the member center screen: the user's name and login-type icon, a list of channels the
 * account can bind, a horizontal strip of game gifts, an unread-message badge, and buttons that
 * open other screens. init first calls checkInfo to load userId and serverCode, then builds the
 * channel rows from the configured login types and the stored binding record, and starts two
 * background threads that request messages and gifts. Their results come back through
 * requestSuccess and requestFail, which update the badge, the gift grid and the binding state of
 * rows. Phone and email binding, third-party binding and the multi-step account cancellation flow
 * all finish in onActivityResult or requestSuccess, where the shared bindChannelList, adapter and
 * cancellation preferences are updated. A main-thread Handler is registered with GDMessageHandler
 * in init and cleared in onDestroy; it lowers the unread count as messages are marked read.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdcore.view.GDFixHelper;
import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.sp.GDDebugSharedPreferences;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.action.GDGameGiftAction;
import com.gd.platform.action.GDGameSystemMessageAction;
import com.gd.platform.action.GDLoginBindingAction;
import com.gd.platform.adapter.GDGameGiftAdapter;
import com.gd.platform.adapter.GDMemberCenterBindChannelListAdapter;
import com.gd.platform.app.GDApp;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.db.GDSystemMessageRecordDb;
import com.gd.platform.dialog.GDDialogWith1Btn;
import com.gd.platform.dialog.GDDialogWith2Btn;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.dto.GDGameGiftData;
import com.gd.platform.dto.GDGameSystemMessageData;
import com.gd.platform.dto.GDMemberCenterBindingChannel;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.listener.OnBindingActionListener;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDMessageHandler;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoadingLayout;
import com.gd.platform.view.LoginOutBtn;
import com.gd.platform.view.MessageView;
import com.gd.sdk.sp.GDAccountCancellationSharePreferences;
import com.gd.sdk.util.GDController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GdMemberCenterActivity extends GDBaseActivity implements OnBindingActionListener {

    private Button gd_header_back;
    private Button gd_header_close;
    private TextView gd_header_title;

    private ImageView gd_member_user_icon;
    private TextView gd_member_user_name;
    private ImageView gd_login_type;
    /**
     * Holds the binding channel rows; init gives it a vertical LinearLayoutManager and a
     * GDMemberCenterBindChannelListAdapter over bindChannelList.
     */
    private RecyclerView gd_member_center_rl;
    /**
     * Shows the gifts as a single horizontal row; initGameGiftView sets one column per gift and
     * sizes the view to fit them all.
     */
    private GridView gd_gridview;

    private Button gd_member_center_more;
    private Button gd_member_center_modify_password;
    private LoginOutBtn gd_member_btn_loginout;
    /**
     * Message button whose badge is set through setCount and hidden through setPaintMessage(false)
     * by the response handler and by the message Handler below.
     */
    private MessageView gd_member_btn_info;
    private Button gd_member_center_event_notice;
    private Button gd_member_center_customer_service;
    private Button gd_member_center_order_inquiry;
    private Button gd_member_center_register_new_account;
    private Button gd_member_center_account_cancellation;
    private Button gd_member_center_account_release;
    /**
     * Used to release a closed account and to log the release and cancellation events.
     */
    private GDAccountAction mAccountAction;

    /**
     * Gets showView(2) just before the gift request, showView(0) when the gift list returns code
     * 1000, and showView(1) on any other code or on request failure; its retry listener requests
     * the gifts again.
     */
    private GDLoadingLayout gd_loading_layout;

    private GDMemberCenterBindChannelListAdapter adapter;
    /**
     * Rows built in init in display order; bindState is set to true when a binding result arrives,
     * and the account cancellation click reads the phone and email rows to choose which
     * cancellation pages to offer.
     */
    private List<GDMemberCenterBindingChannel> bindChannelList;
    /**
     * True only for login types 3 and 4; it decides whether the modify-password button appears and
     * is passed to the more-functions screen.
     */
    private boolean mIsAccountLogin;

    /**
     * userId and serverCode are filled by checkInfo and stay null if it fails, which also stops
     * the email and phone binding results from being applied.
     */
    private String userId;
    private String serverCode;
    /**
     * Replaced as a whole by each message-list response, so it may become null if the response
     * carries no data; the message button and the Handler both check for that.
     */
    private ArrayList<GDGameSystemMessageData> dataList=new ArrayList<>();
    /**
     * Unread count shown on the message button, taken from the response "count" and lowered by one
     * for each read mark, never below zero.
     */
    private int messageCount=0;

    /**
     * Request codes for the cancellation chain; email and phone binding use the literal codes 201
     * and 203 instead.
     */
    private static final int REQUEST_CODE_ACCOUNT_CANCELLATION_POLICY = 101;
    private static final int REQUEST_CODE_ACCOUNT_CANCELLATION_CHANNEL = 102;
    private static final int REQUEST_CODE_ACCOUNT_CANCELLATION_EMAIL = 103;
    private static final int REQUEST_CODE_ACCOUNT_CANCELLATION_PHONE = 104;

    private GDGameSystemMessageAction mGDGameSystemMessageAction;
    private GDGameGiftAction mGDGameGiftAction;
    private GDLoginBindingAction mGDLoginBindingAction;
    /**
     * Starts empty so initGameGiftView can still build a grid when a response carries no gift
     * data.
     */
    private List<GDGameGiftData> listGift=new ArrayList<>();
    /**
     * Only hands off to the base class; screen setup happens in init and bindListener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 请求成功
     *
     * @param gData
     */
    @Override
    public void requestSuccess(GData gData) {
        int requestType = gData.getRequestType();
        // The "code" entry is unboxed straight to int, so every response routed here is expected
        // to carry it.
        int code = (int)gData.getData().get("code");
        String message = gData.getMessage();
        switch (requestType) {
            // Request types 217 to 222 each map to one channel string, which must equal the
            // channelType used when the rows were built in init, or no row gets updated.
            case 217:
                handleThirdBindingResult(code, message, "fb");
                break;

            case 220:
                handleThirdBindingResult(code, message, "twitter");
                break;

            case 219:
                handleThirdBindingResult(code, message, "google");
                break;

            case 218:
                handleThirdBindingResult(code, message, "line");
                break;

            case 221:
                handleThirdBindingResult(code, message, "apple");
                break;
            case 222:
                handleThirdBindingResult(code, message, "whatsapp");
                break;
            // On code 1000 the stored flags flip to cancel true and release false, the opposite of
            // updateAccountCancellationState, and both buttons are refreshed from them.
            case GDAccountAction.REQUEST_RELEASE_CLOSE_ACCOUNT:
                GDToast.showToast(getActivity(), message);
                if(code == 1000){
                    GDAccountCancellationSharePreferences.saveIsCancel(this,true);
                    GDAccountCancellationSharePreferences.saveIsRelease(this,false);
                    setAccountCancellationButtonVisible();
                    mAccountAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_ACCOUNT_RELEASE,null);
                }
                break;
            case GDGameGiftAction.REQUEST_GIFT_LIST:

                if (code == 1000) {
                    gd_loading_layout.showView(0);
                    if(gData.getData().get("data")!=null){
                        // The list is replaced only when the response carries data; otherwise the
                        // previous list, initially empty, is laid out again.
                        listGift=(List<GDGameGiftData>)gData.getData().get("data");
                    }
                    initGameGiftView();
                }else{
                    gd_loading_layout.showView(1);
                }
                break;
            case GDGameSystemMessageAction.REQUEST_MESSAGE_LIST:
                // The unread count is read only when the list is non-empty, and the badge is only
                // set for a positive count, so an empty list leaves the badge as it was.
                dataList=(ArrayList<GDGameSystemMessageData>) gData.getData().get("data");
                if(dataList!=null&&!dataList.isEmpty()){
                    messageCount=(int) gData.getData().get("count");
                    if(messageCount>0){
                        gd_member_btn_info.setCount(messageCount);
                    }
                }
                break;
        }
    }

    /**
     * Always shows the server message; on code 1000 it marks the first row whose channelType
     * matches, redraws only that row, and reports the binding to the host. Example: channel "line"
     * sends {"bindType":"line"} to MEMBER_CENTER_BIND. The callback still fires when no row
     * matches.
     */
    private void handleThirdBindingResult(int code, String message, String channel) {
        GDToast.showToast(getActivity(), message);
        Map<String, Object> data = new HashMap<>();
        if (code == 1000) {
            for (int i = 0; i < bindChannelList.size(); i++) {
                if (bindChannelList.get(i).channelType.equals(channel)) {
                    bindChannelList.get(i).bindState = true;
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
            data.put("bindType", channel);
            handlerCallback(GDController.MEMBER_CENTER_BIND, JSON.toJSONString(data));
        }
    }

    /**
     * 请求失败
     *
     * @param gData
     */
    @Override
    public void requestFail(GData gData) {
        // Only a failed gift request changes the screen, switching the loading layout to its state
        // 1; every other failed request is ignored.
        int requestType = gData.getRequestType();
        switch (requestType) {
            case GDGameGiftAction.REQUEST_GIFT_LIST:
                gd_loading_layout.showView(1);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化变量
     */
    @Override
    public void init() {
        // checkInfo has already shown the parameter error, so setup simply stops and the screen
        // keeps its default views.
        if (!checkInfo()) {
            return;
        }
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_member_center_title"));
        gd_header_back.setVisibility(View.GONE);
        gd_header_close.setVisibility(View.VISIBLE);
        gd_member_center_rl.setLayoutManager(new LinearLayoutManager(this));

        GDInfoUser infoUser = GDLib.getInstance().getUserInfo(getActivity());
        gd_member_user_name.setText(infoUser.getShowname());
        int loginType = infoUser.getLoginType();
        GDUtil.setLoginTypeIcon(loginType, gd_login_type, infoUser.getThirdType());
        // The config holds a comma-separated list of login types. Example: "account,phone,fb"
        // gives typeList [account, phone, fb], with isAccountLogin and isPhoneLogin both true.
        // These locals describe the configuration, while mIsAccountLogin describes the signed-in
        // user.
        String loginTypeStr = GDLib.getInstance().getConfigSP(getActivity()).getLoginType();
        String[] types = loginTypeStr.split(",");
        List<String> typeList = new ArrayList<>(Arrays.asList(types));
        boolean isAccountLogin = typeList.contains("account");
        boolean isPhoneLogin = typeList.contains("phone");
        int childRegOn = GDLib.getInstance().getConfigSP(getActivity()).getChildRegOn();

        mIsAccountLogin = (loginType == 3 || loginType == 4);


        // With no stored record an empty one is used, so every channel is shown as unbound.
        GDBindingUserRecord bindingRecord = GDAppInfo.getInstance().getUserBindingAccount(getActivity(), userId);
        if (bindingRecord == null) {
            bindingRecord = new GDBindingUserRecord();
        }

        bindChannelList = new ArrayList<>();
        // The phone row comes first whenever "account" is configured, and the email row is added
        // only if "phone" is not. Example: "account,phone" gives one phone row, while "account"
        // alone gives phone then email.
        if (isAccountLogin) {

            bindChannelList.add(new GDMemberCenterBindingChannel(
                    "phone",
                    ResLoader.getString(this, "gd_member_center_phone_msg"),
                    isChannelBound(bindingRecord.getUserPhoneName())));
            if(!isPhoneLogin){
                bindChannelList.add(new GDMemberCenterBindingChannel(
                        "email",
                        ResLoader.getString(this, "gd_member_center_email_msg"),
                        isChannelBound(bindingRecord.getUserEmailName())));
            }
        }


        // Third-party rows are added only for login type 2, in the order the config lists them.
        // account, tourist and phone are skipped, and any other token adds an unbound placeholder
        // row whose confirm button ends in the unknown-channel toast of onBindingAction.
        if (loginType == 2) {
            for (String type : typeList) {
                switch (type) {
                    case "account":
                    case "tourist":
                    case "phone":
                        break;
                    case "fb":
                        bindChannelList.add(new GDMemberCenterBindingChannel(
                                "fb",
                                ResLoader.getString(this, "gd_facebook"),
                                isChannelBound(bindingRecord.getUserFacebookName())));
                        break;
                    case "twitter":
                        bindChannelList.add(new GDMemberCenterBindingChannel(
                                "twitter",
                                ResLoader.getString(this, "gd_twitter"),
                                isChannelBound(bindingRecord.getUserTwitterName())));
                        break;
                    case "google":
                        bindChannelList.add(new GDMemberCenterBindingChannel(
                                "google",
                                ResLoader.getString(this, "gd_google"),
                                isChannelBound(bindingRecord.getUserGoogleName())));
                        break;
                    case "line":
                        bindChannelList.add(new GDMemberCenterBindingChannel(
                                "line",
                                ResLoader.getString(this, "gd_line"),
                                isChannelBound(bindingRecord.getUserLineName())));
                        break;
                    case "apple":
                        bindChannelList.add(new GDMemberCenterBindingChannel(
                                "apple",
                                ResLoader.getString(this, "gd_apple"),
                                isChannelBound(bindingRecord.getUserAppleName())));
                        break;
                    case "whatsapp":
                        bindChannelList.add(new GDMemberCenterBindingChannel(
                                "whatsapp",
                                ResLoader.getString(this, "gd_whatsapp"),
                                isChannelBound(bindingRecord.getUserWhatsAppName())));
                        break;
                    default:
                        bindChannelList.add(new GDMemberCenterBindingChannel(
                                "UnknownChannelType",
                                "UnknownName",
                                false));
                        break;
                }
            }
        }

        // A row that is already bound only shows a toast. Phone and email open their binding
        // screens with type 1 and request codes 203 and 201, handled in onActivityResult; every
        // other channel first asks for confirmation, and this activity is passed in as the
        // listener.
        adapter = new GDMemberCenterBindChannelListAdapter(bindChannelList, channel -> {
            if (!channel.bindState) {
                String channelType = channel.channelType;
                if(channelType.equals("phone")){
                    Intent newIntent = new Intent(getActivity(), GdLoginBindingPhoneActivity.class);
                    newIntent.putExtra("type", 1);
                    GDPluginActivityHelper.startActivityForResult(getActivity(),newIntent,203);
                }else if (channelType.equals("email")){
                    Intent bindingEmailIntent = new Intent(getActivity(), GdLoginBindingEmailActivity.class);
                    bindingEmailIntent.putExtra("type", 1);
                    GDPluginActivityHelper.startActivityForResult(getActivity(),bindingEmailIntent,201);
                }else {
                    String warmingTitle = null;
                    String warmingDesc = null;
                    switch (channelType) {
                        case "fb":
                            warmingTitle = ResLoader.getString(getActivity(), "gd_binding_facebook_warmming1");
                            warmingDesc = ResLoader.getString(getActivity(), "gd_binding_facebook_warmming2");
                            break;
                        case "twitter":
                            warmingTitle = ResLoader.getString(getActivity(), "gd_binding_twitter_warmming1");
                            warmingDesc = ResLoader.getString(getActivity(), "gd_binding_twitter_warmming2");
                            break;
                        case "google":
                            warmingTitle = ResLoader.getString(getActivity(), "gd_binding_google_warmming1");
                            warmingDesc = ResLoader.getString(getActivity(), "gd_binding_google_warmming2");
                            break;
                        case "line":
                            warmingTitle = ResLoader.getString(getActivity(), "gd_binding_line_warmming1");
                            warmingDesc = ResLoader.getString(getActivity(), "gd_binding_line_warmming2");
                            break;
                        case "apple":
                            warmingTitle = ResLoader.getString(getActivity(), "gd_binding_apple_warmming1");
                            warmingDesc = ResLoader.getString(getActivity(), "gd_binding_apple_warmming2");
                            break;
                        case "whatsapp":
                            warmingTitle = ResLoader.getString(getActivity(), "gd_binding_whatsapp_warmming1");
                            warmingDesc = ResLoader.getString(getActivity(), "gd_binding_whatsapp_warmming2");
                            break;
                    }
                    // For a channel not listed in the switch, the title and message stay null.
                    showWarningDialog(channelType, warmingTitle, warmingDesc, this);
                }
            } else {
                GDToast.showFastToast(getActivity(), "gd_member_center_Safety_bindinged");
            }
        });
        gd_member_center_rl.setAdapter(adapter);

        // Both buttons need "account" in the config; childRegOn 1 shows the more button instead of
        // modify password, which also needs mIsAccountLogin.
        if (isAccountLogin) {
            if(childRegOn == 1){
                gd_member_center_more.setVisibility(View.VISIBLE);
            }else{
                if (mIsAccountLogin) {
                    gd_member_center_modify_password.setVisibility(View.VISIBLE);
                }
            }
        }
        // Registers the Handler so read marks sent through GDMessageHandler reach this screen;
        // onDestroy removes it.
        GDMessageHandler.getInstance().setHandler(handler);
        gd_loading_layout.setOnLoadingLayoutListener(() -> mGDGameGiftAction.getGameGift());
        gd_loading_layout.showView(2);
        // Both requests run off the main thread, and their results arrive through requestSuccess
        // and requestFail in whatever order they finish.
        new Thread(() -> mGDGameSystemMessageAction.getMessage()).start();
        //开启线程请求数据
        new Thread(() -> mGDGameGiftAction.getGameGift()).start();


        // The cancellation and release buttons are refreshed from the stored flags each time init
        // runs.
        setAccountCancellationButtonVisible();
    }

    /**
     * Yes calls the listener with the channel type and then closes the dialog; No only closes it.
     */
    private void showWarningDialog(String channelType, String warmingTitle, String warmingDesc, OnBindingActionListener onBindingActionListener) {
        GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
        dialog.setTitle(warmingTitle);
        dialog.setMsg(warmingDesc);
        dialog.setYBtn(ResLoader.getString(getActivity(), "gd_confirm"));
        dialog.setNBtn(ResLoader.getString(getActivity(), "gd_cancel"));
        dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
            @Override
            public void onYesClick() {
                onBindingActionListener.onBindingAction(channelType);
                dialog.cancel();
            }

            @Override
            public void onNoClick() {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * A name counts as bound only if it has at least one non-whitespace character, so null, "" and
     * "  " are all unbound.
     */
    private boolean isChannelBound(String userName) {
        return (userName != null) && !userName.isEmpty() && !userName.trim().isEmpty();
    }

    /**
     * Each button is shown or hidden on its own stored flag, so both, one or neither may be
     * visible.
     */
    private void setAccountCancellationButtonVisible() {
        boolean cancel = GDAccountCancellationSharePreferences.showCancel(this);
        gd_member_center_account_cancellation.setVisibility(cancel? View.VISIBLE : View.GONE);
        boolean release = GDAccountCancellationSharePreferences.showRelease(this);
        gd_member_center_account_release.setVisibility(release? View.VISIBLE : View.GONE);
    }

    /**
     * Missing user info shows error 400 and a missing server shows error 401; on success it keeps
     * userId and serverCode for the binding record lookup, the result checks, and the gift and
     * customer-service extras.
     */
    private boolean checkInfo() {
        GDAppInfo instance = GDAppInfo.getInstance();
        GDInfoUser user = instance.getUserInfo(getActivity());
        GDUserServer server = instance.getServer(getActivity());
        if (user == null) {
            showParamsError(400);
            return false;
        }
        if (server == null) {
            showParamsError(401);
            return false;
        }
        userId = user.getUserid();
        serverCode = server.getServercode();
        GDDebug.debug(getActivity(), "用戶中心，從儲存獲取：userId=" + userId + " serverCode=" + serverCode);
        return true;
    }

    /**
     * The grid becomes one row of listGiftSize fixed-width columns with fixed gaps, so its width
     * is n*w + (n-1)*p. Example: with an unscaled w of 305 and p of 25, three gifts give
     * 2*(305+25)+305 = 965. Zero or one gift gives just w.
     */
    public void initGameGiftView(){
        int listGiftSize=listGift.size();

        int width=(int)GDFixHelper.getFixWidth(getActivity(),305f);

        int itemPadding=(int)GDFixHelper.getFixWidth(getActivity(),25f);

        int gridviewWidth = 0;
        if(listGiftSize > 1){
            gridviewWidth = (listGiftSize - 1) * (width+itemPadding) + width;
        }else{
            gridviewWidth = width;
        }
        LinearLayout.LayoutParams gridViewLayoutParams = new LinearLayout.LayoutParams(
                gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gd_gridview.setLayoutParams(gridViewLayoutParams);
        gd_gridview.setColumnWidth(width);
        gd_gridview.setHorizontalSpacing(itemPadding);
        gd_gridview.setStretchMode(GridView.NO_STRETCH);
        gd_gridview.setNumColumns(listGiftSize);
        // A fully transparent selector, so tapping a gift shows no highlight.
        gd_gridview.setSelector(new ColorDrawable(0));

        GDGameGiftAdapter adapter=new GDGameGiftAdapter(getActivity(),listGift);
        gd_gridview.setAdapter(adapter);
        // Opens the gift screen with serverCode and the tapped gift as JSON, looked up by position
        // in the same listGift the adapter shows.
        gd_gridview.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent=new Intent(getActivity(),GdGetGameGiftActivity.class);
            intent.putExtra("serverCode",serverCode);
            intent.putExtra("data",GDUtil.toExtraJson(listGift.get(position)));
            GDPluginActivityHelper.startActivity(getActivity(),intent);
        });
    }

    /**
     * Every listed view sends its clicks to onClick, so a button added there also needs to be
     * registered here.
     */
    @Override
    public void bindListener() {
        // 绑定点击事件
        this.setOnClick(gd_header_close, gd_member_btn_info,
                gd_member_btn_loginout, gd_member_center_event_notice,
                gd_member_center_customer_service, gd_member_center_order_inquiry,
                gd_member_center_more, gd_member_center_modify_password,
                gd_member_center_register_new_account,
                gd_member_center_account_cancellation,
                gd_member_center_account_release);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_header_close) {
            // The activity is finished before the host is told "close".
            getActivity().finish();
            handlerCallback(GDController.MEMBER_CENTER, "close");
        } else if (v == gd_member_btn_info) {
            GDDebugSharedPreferences sharedPreferences = new GDDebugSharedPreferences(getActivity());
            // With the SDK debug flag set, the message button opens the debug screen instead of
            // the message list.
            if(sharedPreferences.isSDKDebug()){
                Intent intent = new Intent(getActivity(), GdDebugActivity.class);
                GDPluginActivityHelper.startActivity(getActivity(),intent);
            }else{
                if(dataList!=null&&dataList.size()>0){
                    Intent intent=new Intent(getActivity(),GdGameSystemMessageActivity.class);
                    intent.putExtra("data",GDUtil.toExtraJson("data",dataList));
                    GDPluginActivityHelper.startActivity(getActivity(),intent);
                }else{
                    GDToast.showFastToast(getActivity(),"gd_system_message_null");
                }
            }
        } else if (v == gd_member_btn_loginout) {
            // Exits the SDK, logs the logout event and tells the host "logout"; this activity
            // itself is not finished here.
            GDApp.exitSDK(getActivity());
            mGDGameGiftAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGOUT,null);
            handlerCallback(GDController.MEMBER_CENTER, "logout");
        } else if (v == gd_member_center_event_notice) {
            Intent intent = new Intent(getActivity(), GdProtocolActivity.class);
            intent.putExtra("loadUrl", GdProtocolActivity.EVENT_NOTICE);
            GDPluginActivityHelper.startActivity(getActivity(),intent);
        } else if (v == gd_member_center_customer_service) {
            Intent intent = new Intent(getActivity(), GdCsCenterActivity.class);
            // The server code is passed in a HashMap under "PROXY_INTENT_DATA" rather than as a
            // plain extra.
            HashMap<String, String> data = new HashMap<>();
            data.put("serverCode", serverCode);
            intent.putExtra("PROXY_INTENT_DATA", data);
            GDPluginActivityHelper.startActivity(getActivity(),intent);
        } else if (v == gd_member_center_order_inquiry) {
            Intent intent = new Intent(getActivity(), GdOrderDetailActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(),intent);
        } else if (v == gd_member_center_more) {
            Intent intent = new Intent(getActivity(), GdMemberMoreFunctionActivity.class);
            intent.putExtra("isAccountLogin", mIsAccountLogin);
            GDPluginActivityHelper.startActivity(getActivity(),intent);
        } else if (v == gd_member_center_modify_password) {
            Intent intent = new Intent(getActivity(), GdModifyPasswordActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(),intent);
        } else if (v == gd_member_center_register_new_account) {
            Intent intent = new Intent(getActivity(), GdRegisterAccountActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(),intent);
        } else if(v == gd_member_center_account_cancellation){
            GDInfoUser gdInfoUser = GDAppInfo.getInstance().getUserInfo(getActivity());
            // Login type 1 goes straight to the policy page with channel "third". Other types read
            // the phone and email rows: both bound opens the channel choice page, one bound opens
            // the policy for that channel, and neither, which includes having no such rows, shows
            // a bind-first dialog.
            if(gdInfoUser.getLoginType() == 1){
                Intent intent = new Intent(getActivity(), GdAccountCancellationPolicyActivity.class);
                intent.putExtra("channel", "third");
                GDPluginActivityHelper.startActivityForResult(getActivity(), intent, REQUEST_CODE_ACCOUNT_CANCELLATION_POLICY);
            }else{
                boolean isPhoneChannelBinding = false;
                boolean isEmailChannelBinding = false;
                for (GDMemberCenterBindingChannel bindingChannel : bindChannelList) {
                    if(bindingChannel.channelType.equals("phone")){
                        isPhoneChannelBinding = bindingChannel.bindState;
                    }else if(bindingChannel.channelType.equals("email")){
                        isEmailChannelBinding = bindingChannel.bindState;
                    }
                }
                if(isPhoneChannelBinding && isEmailChannelBinding){
                    //both phone and email bound, show channel choice page
                    Intent intent = new Intent(getActivity(), GdAccountCancellationChannelActivity.class);
                    GDPluginActivityHelper.startActivityForResult(getActivity(), intent, REQUEST_CODE_ACCOUNT_CANCELLATION_CHANNEL);
                }else if(isPhoneChannelBinding){
                    Intent intent = new Intent(getActivity(), GdAccountCancellationPolicyActivity.class);
                    intent.putExtra("channel", "phone");
                    GDPluginActivityHelper.startActivityForResult(getActivity(), intent, REQUEST_CODE_ACCOUNT_CANCELLATION_POLICY);
                }else if(isEmailChannelBinding){
                    Intent intent = new Intent(getActivity(), GdAccountCancellationPolicyActivity.class);
                    intent.putExtra("channel", "email");
                    GDPluginActivityHelper.startActivityForResult(getActivity(), intent, REQUEST_CODE_ACCOUNT_CANCELLATION_POLICY);
                }else{
                    GDDialogWith1Btn dialog = new GDDialogWith1Btn(this);
                    dialog.setMsg(ResLoader.getString(this, "gd_member_center_bind_account_first"));
                    dialog.setBtnText(ResLoader.getString(this, "gd_confirm"));
                    dialog.setBtnClickListener(dialog::cancel);
                    dialog.show();
                }
            }
        }else if(v == gd_member_center_account_release){
            // The server result comes back as REQUEST_RELEASE_CLOSE_ACCOUNT in requestSuccess.
            mAccountAction.releaseCloseAccount();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The email and phone binding results count only when the result code equals the request
        // code and userId is set; the row update and host callback work the same way as
        // handleThirdBindingResult.
        if (requestCode == 201) {
            if (resultCode == 201 && userId != null) {
                for (int i = 0; i < bindChannelList.size(); i++) {
                    if (bindChannelList.get(i).channelType.equals("email")) {
                        bindChannelList.get(i).bindState = true;
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
                Map<String, Object> bindResult = new HashMap<>();
                bindResult.put("bindType", "email");
                handlerCallback(GDController.MEMBER_CENTER_BIND, JSON.toJSONString(bindResult));
                return;
            }
        } else if (requestCode == 203) {
            if (resultCode == 203 && userId != null) {
                for (int i = 0; i < bindChannelList.size(); i++) {
                    if (bindChannelList.get(i).channelType.equals("phone")) {
                        bindChannelList.get(i).bindState = true;
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
                Map<String, Object> bindResult = new HashMap<>();
                bindResult.put("bindType", "phone");
                handlerCallback(GDController.MEMBER_CENTER_BIND, JSON.toJSONString(bindResult));
                return;
            }
        }else if (requestCode == REQUEST_CODE_ACCOUNT_CANCELLATION_CHANNEL){
            if (resultCode == 1){
                Intent intent = new Intent(this, GdAccountCancellationPolicyActivity.class);
                intent.putExtra("channel", "email");
                startActivityForResult(intent, REQUEST_CODE_ACCOUNT_CANCELLATION_POLICY);
                this.overridePendingTransition(0, 0);

            }else if (resultCode == 2){
                Intent intent = new Intent(this, GdAccountCancellationPolicyActivity.class);
                intent.putExtra("channel", "phone");
                startActivityForResult(intent, REQUEST_CODE_ACCOUNT_CANCELLATION_POLICY);
                this.overridePendingTransition(0, 0);
            }
        } else if (requestCode == REQUEST_CODE_ACCOUNT_CANCELLATION_POLICY){
            // The policy page returns 1 to continue with email verification, 2 to continue with
            // phone verification, and 3 when cancellation completes right away. Example: only
            // phone bound, then policy "phone", result 2, the phone page, RESULT_OK, and the state
            // is updated.
            if (resultCode == 1){
                GDPluginActivityHelper.startActivityForResult(getActivity(), new Intent(getActivity(), GdAccountCancellationEmailActivity.class), REQUEST_CODE_ACCOUNT_CANCELLATION_EMAIL);
            }else if (resultCode == 2){
                GDPluginActivityHelper.startActivityForResult(getActivity(), new Intent(getActivity(), GdAccountCancellationPhoneActivity.class), REQUEST_CODE_ACCOUNT_CANCELLATION_PHONE);
            }else if (resultCode == 3){
                updateAccountCancellationState();
                mAccountAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_ACCOUNT_CANCELLATION_SUCCESS,null);
            }
        } else if (requestCode == REQUEST_CODE_ACCOUNT_CANCELLATION_EMAIL) {
            if (resultCode == RESULT_OK){
                updateAccountCancellationState();
                mAccountAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_ACCOUNT_CANCELLATION_SUCCESS,null);
            }
        } else if (requestCode == REQUEST_CODE_ACCOUNT_CANCELLATION_PHONE) {
            if (resultCode == RESULT_OK){
                updateAccountCancellationState();
                mAccountAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_ACCOUNT_CANCELLATION_SUCCESS,null);
            }
        } else {
            // Request codes not handled above are passed on to the binding action when it exists.
            if (mGDLoginBindingAction != null) {
                mGDLoginBindingAction.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Stores cancel false and release true, the opposite of the release-success branch, and
     * refreshes both buttons from the stored flags.
     */
    private void updateAccountCancellationState() {
        GDAccountCancellationSharePreferences.saveIsCancel(this, false);
        GDAccountCancellationSharePreferences.saveIsRelease(this, true);
        setAccountCancellationButtonVisible();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Clears the registration from init so GDMessageHandler stops holding this activity's
        // Handler.
        GDMessageHandler.getInstance().setHandler(null);
    }

    /**
     * Runs on the main looper. A message with what 1 carries in obj the Integer index of a message
     * in dataList; that message is marked read and the count drops by one, never below zero.
     * Example: a count of 2 goes to 1 and then 0, and at 0 the badge is hidden.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 标记消息已读并更新未读数量
                if (dataList != null) {
                    if (dataList.size() > 0) {
                        // The index must fall within dataList; the entry is updated in place, so
                        // the list shared with the message button is changed too.
                        int index = (int) msg.obj;
                        dataList.get(index).setIsRead(GDSystemMessageRecordDb.READ);
                    }
                    // 只有在 messageCount 大于 0 才执行减减操作
                    if (messageCount > 0) {
                        messageCount--;
                        gd_member_btn_info.setCount(messageCount);
                    }
                } else {
                    // Without a list there is nothing to count, so the badge is hidden straight
                    // away.
                    gd_member_btn_info.setPaintMessage(false);
                }

                // 如果 messageCount 为 0，更新 UI
                if (messageCount == 0) {
                    gd_member_btn_info.setPaintMessage(false);
                }
            }
        }
    };

    @Override
    public void onBindingAction(String channelType) {
        switch (channelType){
            case "fb":
                mGDLoginBindingAction.turn2Facebook(getActivity());
                break;
            case "twitter":
                mGDLoginBindingAction.turn2twitter(getActivity());
                break;
            case "google":
                mGDLoginBindingAction.turn2Google(getActivity());
                break;
            case "line":
                mGDLoginBindingAction.turn2Line(getActivity());
                break;
            case "apple":
                mGDLoginBindingAction.turn2Apple(getActivity());
                break;
            case "whatsapp":
                mGDLoginBindingAction.turn2WhatsApp(getActivity());
                break;
            default:
                // Reached for the placeholder rows that init adds for unrecognised login types.
                GDToast.showToast(getActivity(),"Unknown Binding Channel");
                break;
        }
    }
}
