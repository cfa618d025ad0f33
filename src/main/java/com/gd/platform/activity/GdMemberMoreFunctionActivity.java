/*
 * Member-center "more functions" screen. It sets the title and hides the change-password button
 * unless the intent flag "isAccountLogin" is true. Each button click either opens the password or
 * the new-account screen through the plugin helper, or simply finishes this screen.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.view.GDBaseActivity;

/**
 * 会员中心更多功能
 */
public class GdMemberMoreFunctionActivity extends GDBaseActivity {

    private Button gd_header_back;
    private TextView gd_header_title;
    private Button gd_member_center_modify_password;
    private Button gd_member_center_register_new_account;

    @Override
    public void requestSuccess(GData gData) {

    }

    @Override
    public void requestFail(GData gData) {

    }

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_member_center_more_function"));
        // The default is false, so an intent without this extra also hides the change-password
        // button.
        boolean isAccount = getIntent().getBooleanExtra("isAccountLogin",false);
        if (!isAccount){
            // GONE removes the button from the layout as well as hiding it, so a click on it
            // cannot reach onClick.
            gd_member_center_modify_password.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListener() {
        setOnClick(gd_member_center_modify_password);
        setOnClick(gd_member_center_register_new_account);
        setOnClick(gd_header_back);
    }

    @Override
    public void onClick(View view) {
        if (view == gd_header_back){
            getActivity().finish();
        }else if (view == gd_member_center_modify_password){
            Intent intent = new Intent(getActivity(), GdModifyPasswordActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(),intent);
            // This menu is finished as soon as the next screen has been started, in both button
            // branches.
            getActivity().finish();
        }else if (view == gd_member_center_register_new_account){
            Intent intent = new Intent(getActivity(),GdRegisterAccountActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(),intent);
            getActivity().finish();
        }
    }
}
