/*
 * Each screen joins a static list in onCreate and leaves it in onDestroy; finishAll walks that
 * list. Action fields are built reflectively through a Context constructor and observed by the
 * screen. update moves each GData result to the UI thread and dispatches on isSuccess, so
 * subclasses always get their callbacks on the main thread.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.gd.gdcore.annotation.ViewFinder;
import com.gd.gdcore.core.GDBaseActionV2;
import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdcore.utils.ViewUtilV2;
import com.gd.platform.util.GDToast;
import com.gd.sdk.util.GDController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of every SDK screen. onCreate sets the layout named after the class in lower snake case
 * (GdMemberCenterActivity uses gd_member_center_activity; a class without such a layout gets
 * none), binds the View fields by id name, creates every GDBaseActionV2 field by its type and
 * observes it, then calls init() and bindListener(). Results arrive on the main thread as
 * requestSuccess or requestFail.
 */
public abstract class GDBaseActivity extends Activity implements View.OnClickListener, Observer {

    /**
     * Filled in onCreate and emptied in onDestroy; a screen stays listed until it is destroyed.
     */
    private static final List<GDBaseActivity> sLiveScreens = new ArrayList<>();
    /**
     * The actions this screen observes, kept so onDestroy can detach from each one.
     */
    private final List<GDBaseActionV2> mActions = new ArrayList<>();

    public abstract void requestSuccess(GData data);

    public abstract void requestFail(GData data);

    public abstract void init();

    public abstract void bindListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before init runs, so finishAll also reaches a screen that is still setting
        // up.
        sLiveScreens.add(this);
        int layoutId = ResLoader.getLayout(this, layoutName(getClass().getSimpleName()));
        // ResLoader gives 0 when no layout has that name; the screen then has no content view and
        // no view fields are bound.
        if (layoutId != 0) {
            View root = getLayoutInflater().inflate(layoutId, null);
            setContentView(root);
            ViewUtilV2.initView(this, new ViewFinder(root, this));
        }
        // Actions are injected before init because subclasses use them there;
        // GdCheckVersionActivity starts its request in init.
        injectActions();
        init();
        bindListener();
    }

    /**
     * GdWPActivity gives gd_wp_activity: a run of capitals counts as one word.
     */
    static String layoutName(String simpleName) {
        // For GdWPActivity, the first pass splits a lowercase letter or digit from a following
        // capital, giving Gd_WPActivity. The second splits a capital run from a capitalised word,
        // giving Gd_WP_Activity, which is then lowercased.
        return simpleName.replaceAll("([a-z0-9])([A-Z])", "$1_$2")
                .replaceAll("([A-Z]+)([A-Z][a-z])", "$1_$2")
                .toLowerCase(Locale.ROOT);
    }

    private void injectActions() {
        // Walks from the concrete class up to, but not including, GDBaseActivity, so action fields
        // in intermediate base classes are injected too.
        for (Class<?> c = getClass(); c != GDBaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                // Skips fields that are not actions, abstract or interface action types that
                // cannot be constructed, and static fields.
                if (!GDBaseActionV2.class.isAssignableFrom(type)
                        || Modifier.isAbstract(type.getModifiers())
                        || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A field already set by an initializer is kept, but this screen does not
                    // observe it or detach from it.
                    if (field.get(this) != null) {
                        continue;
                    }
                    // Every injected action type needs a constructor taking exactly a Context;
                    // without one, onCreate throws IllegalStateException.
                    Constructor<?> constructor = type.getDeclaredConstructor(Context.class);
                    constructor.setAccessible(true);
                    GDBaseActionV2 action = (GDBaseActionV2) constructor.newInstance(this);
                    action.setContext(this);
                    action.addObserver(this);
                    field.set(this, action);
                    // Recorded so onDestroy can remove this observer.
                    mActions.add(action);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create " + type.getName()
                            + " for field " + field.getName(), e);
                }
            }
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Notifications that carry no GData are ignored.
        if (!(arg instanceof GData)) {
            return;
        }
        final GData data = (GData) arg;
        // Observers may be notified on a worker thread; runOnUiThread runs the block at once when
        // already on the main thread.
        runOnUiThread(() -> {
            if (data.isSuccess()) {
                requestSuccess(data);
            } else {
                requestFail(data);
            }
        });
    }

    @Override
    protected void onDestroy() {
        for (GDBaseActionV2 action : mActions) {
            // Detaches so actions that finish after the screen is gone no longer call back into
            // it.
            action.deleteObserver(this);
        }
        sLiveScreens.remove(this);
        super.onDestroy();
    }

    /**
     * Finishes every SDK screen that is open.
     */
    public static void finishAll() {
        // Iterates over a copy because onDestroy removes entries; finish is asynchronous, so
        // screens stay listed until they are actually destroyed.
        for (GDBaseActivity screen : new ArrayList<>(sLiveScreens)) {
            screen.finish();
        }
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Makes this screen the click listener of each view; null views are skipped.
     */
    public void setOnClick(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Answers the game through the listener GDController keeps for the code.
     */
    public void handlerCallback(int code, String msg) {
        GDController.getInstance().handlerResult(code, msg);
    }

    /**
     * Toasts the missing-parameter error: 400 no stored user, 401 no stored server.
     */
    public void showParamsError(int code) {
        // Any code other than 400 shows the server message.
        GDToast.showToast(this, ResLoader.getString(this,
                code == 400 ? "gd_params_error_user" : "gd_params_error_server"));
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
