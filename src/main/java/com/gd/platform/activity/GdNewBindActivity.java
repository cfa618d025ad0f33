/*
 * In init, userId is loaded first and the list of shown channels is built. If "all" was requested,
 * the list comes from the configured login types; otherwise the requested channels are filtered by
 * that configuration. setBindChannel then renders the list. A tap either reports the channel as
 * already linked, opens the phone or email binding screen for a result (201 or 203), or asks for
 * confirmation and then starts a third-party flow through mGDLoginBindingAction. The phone, email
 * and channel-name fields are filled from the stored binding record and decide which taps count as
 * already linked.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdcore.view.GDFixRelativeLayout;
import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.action.GDLoginBindingAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDDialogWith2Btn;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.listener.OnBindingActionListener;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDChannelView;
import com.gd.sdk.util.GDController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Binding center: lists the channels the user may link, reports channels that are already linked,
 * and starts binding flows for the rest. Every outcome goes through
 * handlerCallback(GDController.BIND, ...), either as JSON with "status" and "bindType" or as "close"
 * when the screen is destroyed.
 */
public class GdNewBindActivity extends GDBaseActivity implements OnBindingActionListener {

    private static final String TAG = "GdNewBindActivity";
    /**
     * The back button is hidden in init and only the close button is wired, so close is the way
     * out of this screen.
     */
    private Button gd_header_back,//返回
            gd_header_close;//关闭按钮
    private TextView gd_header_title;//标题
    /**
     * This is replaced in checkIntentParams with the array from the intent extra.
     */
    private String[] mBindArray = new String[]{};

    /**
     * Channels requested through the intent, without duplicates; for the request "all", the
     * channels shown.
     */
    private ArrayList<String> mBindList;//渠道列表
    /**
     * The channels in display order. The index reported by GDChannelView is looked up in this
     * list, so its order must match what is shown.
     */
    private ArrayList<String> mShowBindList;//显示的渠道列表

    private Activity mActivity;

    private GDFixRelativeLayout id_bind_linearlayout;

    /**
     * These stay null until a stored binding record is read. A non-null value makes a tap on that
     * channel report "already" instead of starting a binding.
     */
    private String phone;
    private String email;
    private String facebookName;
    private String lineName;
    private String googleName;
    private String twitterName;
    private String appleName;
    private String whatsappName;
    /**
     * This is set only by initData from the GDAppInfo user. It stays null when no user is stored,
     * and then phone and email results are not reported.
     */
    private String userId;
    private GDLoginBindingAction mGDLoginBindingAction;

    @Override
    public void requestSuccess(GData gData) {
        int requestType = gData.getRequestType();
        int code = (int) gData.getData().get("code");
        // The server message is toasted for every request type, including types outside the switch
        // and codes other than 1000.
        GDToast.showToast(getActivity(), gData.getMessage());
        switch (requestType) {
            case 217: //绑定facebook
                // The channel strings passed here are the same keys used in mBindList and in the
                // JSON bindType.
                handleThirdBindResult(code, "fb");
                break;

            case 218://绑定line
                handleThirdBindResult(code, "line");
                break;

            case 219://绑定google
                handleThirdBindResult(code, "google");
                break;

            case 220://绑定twitter
                handleThirdBindResult(code, "twitter");
                break;
            case 221://绑定apple
                handleThirdBindResult(code, "apple");
                break;
            case 222://绑定WhatsApp
                handleThirdBindResult(code, "whatsapp");
                break;

        }
    }

    /**
     * Only code 1000 has an effect. It re-reads the binding record through initBindListView so the
     * name fields show the new link, then reports success, e.g. a JSON object with status
     * "success" and bindType "fb".
     */
    private void handleThirdBindResult(int code, String channel) {
        if (code == 1000) {
            initBindListView(mBindList, userId);
            HashMap<String, Object> map = new HashMap<>();
            map.put("status", "success");
            map.put("bindType", channel);
            handlerCallback(GDController.BIND, JSON.toJSONString(map));
        }
    }

    @Override
    public void requestFail(GData data) {
        // Failures are only toasted; nothing is sent through handlerCallback.
        GDToast.showToast(getActivity(), data.getMessage());

    }

    @Override
    public void init() {
        mBindList = new ArrayList<>();
        mShowBindList = new ArrayList<>();
        mActivity = getActivity();
        //修改标题
        gd_header_title.setText(getString("gd_retrieve_way"));
        gd_header_back.setVisibility(View.GONE);
        gd_header_close.setVisibility(View.VISIBLE);
        //初始化数据
        initData();

        if (!checkIntentParams()) {
            //没有携带参数，走默认绑定列表的规则
            bindListAll(userId);
            // For the "all" request, mBindList starts empty, so copying the shown list lets later
            // calls to initBindListView use the same channels.
            mBindList.addAll(mShowBindList);
        } else {
            // Requested channels are kept only if the configuration allows them, e.g. requesting
            // [fb, email] with config "fb,google" shows only fb.
            initBindListView(mBindList, userId);

        }

        // setBindChannel is called only here, so the channel view is built once per screen.
        setBindChannel(mShowBindList);


    }

    private String getString(String id) {
        return ResLoader.getString(mActivity, id);
    }

    /**
     * Reads channel names from "PROXY_INTENT_DATA", which must be present for Arrays.asList.
     * Returns false when "all" appears, leaving mBindList to init. Otherwise it copies the names
     * without duplicates, e.g. [fb, line, fb] becomes fb and line. Losing the order from the
     * HashSet does not matter, because initBindListView adds channels in a fixed order.
     */
    public boolean checkIntentParams() {
        mBindArray = getIntent().getStringArrayExtra("PROXY_INTENT_DATA");
        // Arrays.asList wraps the intent array without copying it; the contains check looks only
        // for the exact string "all".
        List<String> list = Arrays.asList(mBindArray);
        if (list.contains("all")) {
            return false;
        } else {
            mBindList.addAll(Arrays.asList(mBindArray));
            //去重
            HashSet h = new HashSet(mBindList);
            mBindList.clear();
            mBindList.addAll(h);
        }
        return true;
    }

    private void initData() {
        //刚加载页面取资料
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(getActivity());
        if (userInfo == null) {
            // userId stays null after this, so later binding-record lookups get a null id.
            showParamsError(400);
        } else {
            userId = userInfo.getUserid();
            GDDebug.debug(getActivity(), "綁定中心，從儲存獲取：userId=" + userId);
        }


    }

    public void setBindChannel(final List<String> bindList) {

        GDDebug.debug(getActivity(), "bindList ==" + bindList.toString());

        // This reads user info from GDLib rather than GDAppInfo. Without a stored user the list is
        // empty and nothing is shown.
        GDInfoUser userInfo = GDLib.getInstance().getUserInfo(getActivity());
        if (userInfo == null) {
            return;
        }
        // These two values decide whether a tap counts as already linked, e.g. loginType 1 with
        // thirdType 2 makes a tap on google report "already" even with no stored Google name.
        int loginType = userInfo.getLoginType();
        int thirdType = userInfo.getThirdType();
        // One map is created per tap and is filled only when the channel is reported as already
        // linked.
        GDChannelView gdChannelView = new GDChannelView(this, bindList, new GDChannelView.onClickListener() {

            @Override
            public void onClick(int index) {

                HashMap<String, Object> map = new HashMap<>();
                String bindChannel = bindList.get(index);
                // A channel name not matched by any case does nothing on tap.
                switch (bindChannel) {
                    case "phone":

                        if (loginType == 4 || phone != null) {
                            // 已绑定手机，把资料回传
                            reportAlreadyBound(map, bindChannel);
                            GDDebug.debug(getActivity(), "已綁定手機號碼！");
                        } else {
                            // 跳绑定页设定电话
                            Intent intent = new Intent(getActivity(), GdLoginBindingPhoneActivity.class);
                            // The request code 203 must match the check in onActivityResult, which
                            // also expects result code 203 before it reports a phone success.
                            intent.putExtra("type", 1);
                            GDPluginActivityHelper.startActivityForResult(getActivity(), intent, 203);
                        }

                        break;
                    case "email":

                        if (loginType == 3 || email != null) {
                            // 已绑定邮箱，把资料回传
                            reportAlreadyBound(map, bindChannel);
                            GDDebug.debug(getActivity(), "已綁定電子郵箱！");
                        } else {
                            // 跳绑定页设定邮箱
                            Intent intent = new Intent(getActivity(), GdLoginBindingEmailActivity.class);
                            intent.putExtra("type", 1);
                            // Request code 201 pairs with the email branch of onActivityResult,
                            // which needs result code 201.
                            GDPluginActivityHelper.startActivityForResult(getActivity(), intent, 201);
                        }
                        break;
                    case "google":

                        if ((loginType == 1 && thirdType == 2) || googleName != null) {
                            // 1.loginType登入类型是google登入，或是取得google後，把资料回传
                            reportAlreadyBound(map, bindChannel);
                            GDDebug.debug(getActivity(), "已綁定Google！");
                        } else {
                            // 2.弹窗提示
                            String title = ResLoader.getString(GdNewBindActivity.this.getActivity(), "gd_binding_google_warmming1");
                            String body = ResLoader.getString(GdNewBindActivity.this.getActivity(), "gd_binding_google_warmming2");
                            // No binding starts yet; the dialog calls onBindingAction on this
                            // activity only when the user confirms.
                            showWarningDialog(bindChannel, title, body, GdNewBindActivity.this);
                        }
                        break;
                    case "twitter":

                        if ((loginType == 1 && thirdType == 3) || twitterName != null) {
                            // 1.loginType登入类型是twitter登入，或是取得twitter後，把资料回传
                            reportAlreadyBound(map, bindChannel);
                            GDDebug.debug(getActivity(), "已綁定Twitter！");
                        } else {
                            // 2.弹窗提示
                            String title = ResLoader.getString(GdNewBindActivity.this.getActivity(), "gd_binding_twitter_warmming1");
                            String body = ResLoader.getString(GdNewBindActivity.this.getActivity(), "gd_binding_twitter_warmming2");
                            showWarningDialog(bindChannel, title, body, GdNewBindActivity.this);
                        }
                        break;

                    case "fb":

                        if ((loginType == 1 && thirdType == 0) || facebookName != null) {
                            reportAlreadyBound(map, bindChannel);
                            GDDebug.debug(getActivity(), "已綁定Facebook！");
                        } else {
                            String title = ResLoader.getString(GdNewBindActivity.this.getActivity(), "gd_binding_facebook_warmming1");
                            String body = ResLoader.getString(GdNewBindActivity.this.getActivity(), "gd_binding_facebook_warmming2");
                            showWarningDialog(bindChannel, title, body, GdNewBindActivity.this);
                        }
                        break;

                    case "line":

                        if ((loginType == 1 && thirdType == 1) || lineName != null) {
                            reportAlreadyBound(map, bindChannel);
                            GDDebug.debug(getActivity(), "已綁定Line！");
                        } else {
                            String title = ResLoader.getString(GdNewBindActivity.this.getActivity(), "gd_binding_line_warmming1");
                            String body = ResLoader.getString(GdNewBindActivity.this.getActivity(), "gd_binding_line_warmming2");
                            showWarningDialog(bindChannel, title, body, GdNewBindActivity.this);
                        }
                        break;

                    case "apple":

                        if ((loginType == 1 && thirdType == 4) || appleName != null) {
                            reportAlreadyBound(map, bindChannel);
                            GDDebug.debug(getActivity(), "已綁定Apple！");
                        } else {
                            String title = ResLoader.getString(GdNewBindActivity.this.getActivity(), "gd_binding_apple_warmming1");
                            String body = ResLoader.getString(GdNewBindActivity.this.getActivity(), "gd_binding_apple_warmming2");
                            showWarningDialog(bindChannel, title, body, GdNewBindActivity.this);
                        }
                        break;
                    case "whatsapp":

                        if ((loginType == 1 && thirdType == 5) || whatsappName != null) {
                            // 1.loginType登入类型是WhatsApp登入，或是取得WhatsApp后，把资料回传
                            reportAlreadyBound(map, bindChannel);
                            GDDebug.debug(getActivity(), "已綁定WhatsApp！");
                        } else {
                            // 2.弹窗提示
                            String title = ResLoader.getString(GdNewBindActivity.this.getActivity(), "gd_binding_whatsapp_warmming1");
                            String body = ResLoader.getString(GdNewBindActivity.this.getActivity(), "gd_binding_whatsapp_warmming2");
                            showWarningDialog(bindChannel, title, body, GdNewBindActivity.this);
                        }
                        break;

                }


            }

        });
        gdChannelView.show();
        // The channel view is added to the layout after show(), so its buttons appear inside
        // id_bind_linearlayout.
        id_bind_linearlayout.addView(gdChannelView.getView());

    }

    /**
     * Reports status "already" for the tapped channel. The toast adds the raw channel key to the
     * localized text, e.g. the text followed by "fb".
     */
    private void reportAlreadyBound(HashMap<String, Object> map, String bindChannel) {
        map.put("bindType", bindChannel);
        map.put("status", "already");
        handlerCallback(GDController.BIND, JSON.toJSONString(map));
        GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_bind_center_already") + bindChannel);
    }

    /**
     * The configured login types are a comma-separated string and each entry is matched exactly,
     * with no trimming. For example, "account,fb,google" shows phone, email, fb and google, in the
     * fixed order below.
     */
    private void bindListAll(String userId) {
        //刚加载页面取资料
        if (GDLib.getInstance().getUserInfo(getActivity()) == null) {
            GDDebug.debug(getActivity(), "userInfo爲空，請確認是否登錄");
        } else {
            //获取到登入列表
            String loginType = GDLib.getInstance().getConfigSP(getActivity()).getLoginType();
            String[] loginTypeArray = loginType.split(",");
            List<String> loginList = new ArrayList<>(Arrays.asList(loginTypeArray));
            //显示手机信箱按钮
            boolean isAccount = loginList.contains("account");

            //取得已绑定列表
            GDBindingUserRecord userBindingAccount = GDAppInfo.getInstance().getUserBindingAccount(getActivity(), userId);
            // Without a stored record, the name fields keep their earlier values, so taps depend
            // only on loginType and thirdType.
            if (userBindingAccount != null) {
                phone = userBindingAccount.getUserPhoneName();
                email = userBindingAccount.getUserEmailName();
                facebookName = userBindingAccount.getUserFacebookName();
                lineName = userBindingAccount.getUserLineName();
                googleName = userBindingAccount.getUserGoogleName();
                twitterName = userBindingAccount.getUserTwitterName();
                appleName = userBindingAccount.getUserAppleName();
                whatsappName = userBindingAccount.getUserWhatsAppName();
            }

            if (isAccount) {
                mShowBindList.add("phone");
                mShowBindList.add("email");
            }
            if (loginList.contains("fb")) {
                mShowBindList.add("fb");
            }
            if (loginList.contains("line")) {
                mShowBindList.add("line");
            }
            if (loginList.contains("google")) {
                mShowBindList.add("google");
            }
            if (loginList.contains("twitter")) {
                mShowBindList.add("twitter");
            }
            if (loginList.contains("apple")) {
                mShowBindList.add("apple");
            }
            if (loginList.contains("whatsapp")) {
                mShowBindList.add("whatsapp");
            }
        }
    }

    /**
     * A channel is shown only when it is both in bindList and enabled in the configuration, with
     * "account" gating phone and email. Each call also reloads the name fields from the stored
     * binding record, so after a successful bind the "already" checks see the new link.
     */
    public void initBindListView(ArrayList<String> bindList, String userId) {

        //刚加载页面取资料
        if (GDLib.getInstance().getUserInfo(getActivity()) == null) {
            GDDebug.debug(getActivity(), "userInfo爲空，請確認是否登錄");
        } else {
            String loginType = GDLib.getInstance().getConfigSP(getActivity()).getLoginType();
            String[] loginTypeArray = loginType.split(",");
            List<String> loginList = new ArrayList<>(Arrays.asList(loginTypeArray));
            //显示手机信箱按钮
            boolean isPhone = bindList.contains("phone") && loginList.contains("account");

            boolean isEmail = bindList.contains("email") && loginList.contains("account");
            //显示line按钮
            boolean isLine = bindList.contains("line") && loginList.contains("line");
            //显示FB按钮
            boolean isFB = bindList.contains("fb") && loginList.contains("fb");
            //显示google按钮
            boolean isGoogle = bindList.contains("google") && loginList.contains("google");
            //显示twitter按钮
            boolean isTwitter = bindList.contains("twitter") && loginList.contains("twitter");
            //显示apple按钮
            boolean isApple = bindList.contains("apple") && loginList.contains("apple");

            boolean isWhatsApp = bindList.contains("whatsapp") && loginList.contains("whatsapp");


            //取得已绑定列表
            GDBindingUserRecord userBindingAccount = GDAppInfo.getInstance().getUserBindingAccount(getActivity(), userId);


            if (userBindingAccount != null) {
                phone = userBindingAccount.getUserPhoneName();
                email = userBindingAccount.getUserEmailName();
                facebookName = userBindingAccount.getUserFacebookName();
                lineName = userBindingAccount.getUserLineName();
                googleName = userBindingAccount.getUserGoogleName();
                twitterName = userBindingAccount.getUserTwitterName();
                appleName = userBindingAccount.getUserAppleName();
                whatsappName = userBindingAccount.getUserWhatsAppName();
            }

            if (isPhone) {
                mShowBindList.add("phone");
            }
            if (isEmail) {
                mShowBindList.add("email");
            }
            if (isFB) {
                mShowBindList.add("fb");

            } else {
                // For third-party channels that are not allowed, an entry already in mShowBindList
                // is removed. Phone and email have no such removal.
                mShowBindList.remove("fb");

            }
            if (isLine) {
                mShowBindList.add("line");

            } else {
                mShowBindList.remove("line");
            }
            if (isGoogle) {
                mShowBindList.add("google");

            } else {
                mShowBindList.remove("google");
            }
            if (isTwitter) {
                mShowBindList.add("twitter");

            } else {
                mShowBindList.remove("twitter");
            }
            if (isApple) {
                mShowBindList.add("apple");

            } else {
                mShowBindList.remove("apple");
            }

            if (isWhatsApp) {
                mShowBindList.add("whatsapp");

            } else {
                mShowBindList.remove("whatsapp");
            }


        }
    }


    @Override
    public void bindListener() {
        setOnClick(gd_header_close);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // "close" is sent on every destroy, after any success or "already" reports made while the
        // screen was open.
        handlerCallback(GDController.BIND, "close");

    }


    @Override
    public void onClick(View view) {

        if (view == gd_header_close) {
            getActivity().finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HashMap<String, Object> map = new HashMap<>();
        // The email binding screen must finish with result code 201. Any other result is ignored,
        // and the method returns without forwarding.
        if (requestCode == 201) {
            if (resultCode == 201) {
                // Without a userId, the binding record cannot be reloaded, so success is not
                // reported.
                if (userId != null) {
                    initBindListView(mBindList, userId);
                    map.put("status", "success");
                    map.put("bindType", "email");
                    handlerCallback(GDController.BIND, JSON.toJSONString(map));
                }
            }
            return;
        }

        if (requestCode == 203) {
            if (resultCode == 203) {
                if (userId != null) {
                    initBindListView(mBindList, userId);
                    map.put("status", "success");
                    map.put("bindType", "phone");
                    handlerCallback(GDController.BIND, JSON.toJSONString(map));
                }
            }
            return;
        }
        // Request codes other than 201 and 203 belong to third-party flows and are passed to the
        // binding action to finish them.
        if (mGDLoginBindingAction != null) {
            mGDLoginBindingAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Yes passes channelType to the listener and then closes the dialog; No only closes it, so
     * nothing is reported.
     */
    private void showWarningDialog(String channelType, String title, String body, OnBindingActionListener onBindingActionListener) {

        final GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
        dialog.setTitle(title);
        dialog.setMsg(body);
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
     * The channel keys here match the bindType values reported by requestSuccess for request types
     * 217 to 222. A key not listed only gets a toast.
     */
    @Override
    public void onBindingAction(String channelType) {
        switch (channelType) {
            case "fb":
                mGDLoginBindingAction.turn2Facebook(getActivity());
                break;
            case "line":
                mGDLoginBindingAction.turn2Line(getActivity());
                break;
            case "google":
                mGDLoginBindingAction.turn2Google(getActivity());
                break;
            case "twitter":
                mGDLoginBindingAction.turn2twitter(getActivity());
                break;
            case "apple":
                mGDLoginBindingAction.turn2Apple(getActivity());
                break;
            case "whatsapp":
                mGDLoginBindingAction.turn2WhatsApp(getActivity());
                break;
            default:
                GDToast.showToast(getActivity(), "Unknown Binding Channel");
                break;
        }
    }
}
