/*
 * Drop-down list of saved account records shown under an anchor view. The constructor inflates
 * "gd_login_account_pop", binds the fields from it with ViewUtilV2.initView, builds a focusable
 * PopupWindow and attaches an adapter over listAccount. update replaces that list's contents in
 * place and notifies the adapter, and show toggles the popup. The adapter receives this object,
 * and selection or deletion of a record is reported through the public selectListener.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gd.gdcore.annotation.ViewFinder;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdcore.utils.ViewUtilV2;
import com.gd.gdcore.view.GDFixHelper;
import com.gd.platform.adapter.GDUserAccountAdapter;
import com.gd.platform.dto.GDUserRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class GDUserAccountPop {
    private Context context;
    /**
     * The adapter holds this same list instance, so it must be changed in place (clear/addAll) and
     * never reassigned, or the adapter would keep showing the old entries.
     */
    private List<GDUserRecordInfo> listAccount = new ArrayList<GDUserRecordInfo>();
    private ListView gd_listview;
    private GDUserAccountAdapter mGDUserAccountAdapter;
    private PopupWindow popupWindow;
    public GDUserAccountPop(Context context){
        this.context = context;
        init();
    }
    private void init(){
        View contentView = View.inflate(context, ResLoader.getLayout(context, "gd_login_account_pop"), null);
        // Binding must happen here, before gd_listview is used a few lines below.
        ViewUtilV2.initView(this,new ViewFinder(contentView, context));
        // The width is scaled by GDFixHelper from 960 design units, the height wraps the content,
        // and the last argument makes the popup focusable.
        popupWindow = new PopupWindow(contentView, (int) GDFixHelper.getFixWidth(context,960.0F), LinearLayout.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        mGDUserAccountAdapter = new GDUserAccountAdapter(context, listAccount, this);
        gd_listview.setAdapter(mGDUserAccountAdapter);
    }
    public GDUserAccountPop setOnSelectListener(OnSelectListener selectListener){
        this.selectListener = selectListener;
        return this;
    }
    /**
     * Empty input just clears the list; a null list makes addAll throw a NullPointerException.
     */
    public void update(List<GDUserRecordInfo> list){
        listAccount.clear();
        listAccount.addAll(list);
        mGDUserAccountAdapter.notifyDataSetChanged();
    }
    /**
     * Toggles the popup: a call while it is hidden drops it below the view, and a call while it is
     * visible dismisses it, so one button can open and close it.
     */
    public void show(View view){
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view);
        }else{
            popupWindow.dismiss();
        }
    }
    public void dismiss(){
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    /**
     * This field is public and also set through the chainable setter above.
     */
    public OnSelectListener selectListener;
    public interface OnSelectListener{
        void onSelect(GDUserRecordInfo info);
        void onDelete(GDUserRecordInfo info);
    }

}
