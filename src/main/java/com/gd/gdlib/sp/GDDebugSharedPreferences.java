/*
 * Keeps the SDK debug switch and the list of debug records in one private preferences file. Every
 * change loads the whole JSON array, finds or creates the GDDebugParent for the method, edits it
 * and writes the whole array back. The method names and explanations in the constants make up the
 * fixed required list shown on the debug screen.
 */
package com.gd.gdlib.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.gd.gdlib.dto.GDDebugChild;
import com.gd.gdlib.dto.GDDebugParent;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK debug switch and the integration-debug records: one GDDebugParent per SDK method, stored
 * as a JSON array.
 */
public class GDDebugSharedPreferences {
    /**
     * The name of a required method, used as a record key; it must match the name the caller
     * records under.
     */
    public static final String GD_NEW_ROLE = "gamedreamerNewRoleName";
    /**
     * The explanation text shown for this method.
     */
    public static final String GD_NEW_ROLE_EXPLAIN = "创建角色时必须调用，记录角色ID与角色名称";
    /**
     * Calls under this name are kept as a list rather than overwritten.
     */
    public static final String GD_EVENT = "gamedreamerEvent";
    public static final String GD_EVENT_EXPLAIN = "事件统计：SDK已内置的事件无需游戏上报，有记录即表示重复上报";
    /**
     * Another required method; its explanation follows.
     */
    public static final String GD_PAY_LOCAL = "gamedreamerLocalInfo";
    public static final String GD_PAY_LOCAL_EXPLAIN = "获取本地化品项价格，核对回调游戏的金额与后台配置的品项金额";

    private static final String PREFS = "gd_debug";
    private static final String KEY_DEBUG = "sdk_debug";
    private static final String KEY_PARENTS = "debug_parents";
    private final SharedPreferences sp;

    public GDDebugSharedPreferences(Context context) {
        sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isSDKDebug() {
        return sp.getBoolean(KEY_DEBUG, false);
    }

    public void setSDKDebug(boolean debug) {
        sp.edit().putBoolean(KEY_DEBUG, debug).apply();
    }

    /**
     * Records a call of a method the game must integrate. GD_EVENT calls are added as records;
     * for other methods content replaces the shown content.
     */
    public void addRequiredMethod(String method, String explain, String content) {
        // Loading, editing and saving happen in one pass, so a change made elsewhere between the
        // load and the save is overwritten.
        List<GDDebugParent> list = load();
        GDDebugParent parent = obtain(list, method);
        parent.setInstructions(explain);
        parent.setRequire(true);
        // For example, two GD_EVENT calls leave two children, while two calls of another method
        // leave only the second content.
        if (GD_EVENT.equals(method)) {
            appendChild(parent, content);
        } else {
            parent.setDebugContent(content);
        }
        save(list);
    }

    /**
     * Records one call of an SDK method with its parameters (JSON text).
     */
    public void addDebugChild(String method, String params) {
        List<GDDebugParent> list = load();
        appendChild(obtain(list, method), params);
        save(list);
    }

    /**
     * The records for the debug screen. The required methods are always listed, so one that was
     * never called shows as missing.
     */
    public List<GDDebugParent> getDebugParents() {
        // The placeholder entries are added only to the returned list and are not saved.
        List<GDDebugParent> list = load();
        String[][] required = {{GD_NEW_ROLE, GD_NEW_ROLE_EXPLAIN}, {GD_EVENT, GD_EVENT_EXPLAIN},
                {GD_PAY_LOCAL, GD_PAY_LOCAL_EXPLAIN}};
        for (String[] r : required) {
            // A method already on the list, even one created by addDebugChild, is not added again.
            if (find(list, r[0]) == null) {
                GDDebugParent parent = new GDDebugParent();
                parent.setMethod(r[0]);
                parent.setInstructions(r[1]);
                parent.setRequire(true);
                list.add(parent);
            }
        }
        return list;
    }

    private List<GDDebugParent> load() {
        String json = sp.getString(KEY_PARENTS, null);
        // An empty list when nothing has been saved yet.
        return json == null ? new ArrayList<GDDebugParent>() : JSON.parseArray(json, GDDebugParent.class);
    }

    private void save(List<GDDebugParent> list) {
        sp.edit().putString(KEY_PARENTS, JSON.toJSONString(list)).apply();
    }

    private static GDDebugParent find(List<GDDebugParent> list, String method) {
        for (GDDebugParent parent : list) {
            // method must not be null; a stored record with no method name never matches.
            if (method.equals(parent.getMethod())) {
                return parent;
            }
        }
        return null;
    }

    /**
     * Finds the record or creates one, so each method has one record. For example, on an empty
     * store addDebugChild("login", p) saves one parent "login" with one child.
     */
    private static GDDebugParent obtain(List<GDDebugParent> list, String method) {
        GDDebugParent parent = find(list, method);
        if (parent == null) {
            parent = new GDDebugParent();
            parent.setMethod(method);
            // Records created here start with empty instructions and require false;
            // addRequiredMethod overwrites both afterwards.
            parent.setInstructions("");
            list.add(parent);
        }
        return parent;
    }

    private static void appendChild(GDDebugParent parent, String params) {
        // The children are parsed from the parent's JSON string, the new one is appended and the
        // list is written back as a string.
        List<GDDebugChild> children = parent.getDebugChildren() == null ? new ArrayList<GDDebugChild>()
                : JSON.parseArray(parent.getDebugChildren(), GDDebugChild.class);
        GDDebugChild child = new GDDebugChild();
        child.setParams(params);
        // The time is recorded when the call is stored, not when the method ran.
        child.setTime(String.valueOf(System.currentTimeMillis()));
        children.add(child);
        parent.setDebugChildren(JSON.toJSONString(children));
    }
}
