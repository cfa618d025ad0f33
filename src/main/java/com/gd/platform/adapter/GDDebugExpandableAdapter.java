/*
 * Builds a debugging checklist in an ExpandableListView. Each GDDebugParent is a group row for one
 * method, and each group has exactly one child row showing what was recorded for it. The group row
 * picks a status icon from three facts: whether the method has records, whether it is the GD_EVENT
 * method, and whether it is required. Its copy button puts the raw children JSON on the clipboard.
 * The child row parses the same JSON with fastjson into GDDebugChild records and writes at most
 * nine of them into fixed text views, or else shows the stored content or a not-integrated
 * message. Both row kinds are recycled through holders kept in view tags.
 */
package com.gd.platform.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdcore.view.GDFixRelativeLayout;
import com.gd.gdlib.dto.GDDebugChild;
import com.gd.gdlib.dto.GDDebugParent;
import com.gd.gdlib.sp.GDDebugSharedPreferences;
import com.gd.platform.holder.GDViewHolder;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.GDToast;

import java.util.List;

public class GDDebugExpandableAdapter extends BaseExpandableListAdapter {
    private Activity mActivity;
    /**
     * Kept by reference; group positions and ids are plain indexes into this list.
     */
    private List<GDDebugParent> list;

    public GDDebugExpandableAdapter(Activity activity, List<GDDebugParent> list) {
        this.mActivity = activity;
        this.list = list;
    }

    //参数，是否展开
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mActivity, getLayout("gd_debug_expandable_group"), null);
            holder = new GroupHolder(convertView, mActivity);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder)convertView.getTag();
        }

        // The background is set from the expanded state on every bind, so a recycled view does not
        // keep the previous group's background.
        String bgName = isExpanded ? "gd_order_detail_group_expanded_bg" : "gd_cs_online_input_bg";
        holder.gd_content.setBackgroundResource(getDrawableId(bgName));

        final GDDebugParent debug = list.get(groupPosition);
        holder.gd_method.setText(debug.getMethod());
        holder.gd_instructions.setText(debug.getInstructions());

        // The children JSON is parsed on each bind just to check that it holds at least one
        // record. Null or empty children count as none.
        boolean isHaveDebugChildren = debug.getDebugChildren() != null && !debug.getDebugChildren().equals("") && JSON.parseArray(debug.getDebugChildren(), GDDebugChild.class).size() > 0;
        // Content counts only when it is non-null and non-empty. A whitespace-only string still
        // counts as content.
        boolean isHaveDebugContent = debug.getDebugContent() != null && !debug.getDebugContent().equals("");


        String pointerName = "gd_pointer_danger"; //默认危险
        // getMethod() must not be null, because equals is called on it.
        boolean isGdEvent = debug.getMethod().equals(GDDebugSharedPreferences.GD_EVENT); //是否是gdEvent接口
        // Worked cases: GD_EVENT with one or more records keeps gd_pointer_danger, and with none
        // it uses gd_point_safe. Any other method with records or content uses gd_point_safe. With
        // neither, it uses gd_pointer_danger when isRequire() is true and gd_pointer_warn when it
        // is false.
        if (isGdEvent) {
            if (!isHaveDebugChildren) {
                pointerName = "gd_point_safe"; //gdEvent接口没有记录时显示安全，有记录时保持危险
            }
        } else {
            if (isHaveDebugChildren || isHaveDebugContent) {
                pointerName = "gd_point_safe"; //有调用过
            } else {
                if (debug.isRequire()) {
                    pointerName = "gd_pointer_danger"; //没有被调用过，且 接口是必接接口
                } else {
                    pointerName = "gd_pointer_warn"; //没有被调用过，且 接口是非必接接口
                }
            }
        }
        holder.gd_status.setImageResource(getDrawableId(pointerName));

        // A new listener is attached on each bind, so a recycled view's copy button copies the
        // group it now shows, not the one it showed before.
        holder.gd_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GDToast.showToast(view.getContext(), "複製到粘貼板");
                String method = debug.getMethod();
                String debugChildren = debug.getDebugChildren();
                // The method name becomes the clip label and the unparsed children JSON string
                // becomes the clip text.
                putTextIntoClip(view.getContext(), method, debugChildren);
            }
        });

        return convertView;
    }

    /**
     * Copies nothing when the clipboard service is unavailable. The toast has already been shown
     * by then either way.
     */
    private void putTextIntoClip(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mActivity, getLayout("gd_debug_expandable_child"), null);
            holder = new ChildHolder(convertView, mActivity);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // The child row reads only its group; childPosition is not used because each group has a
        // single child.
        GDDebugParent group = (GDDebugParent) getGroup(groupPosition);

        // For GD_EVENT the stored content is never shown. Only recorded children are listed, and
        // with no children string all nine rows stay hidden.
        if (group.getMethod().equals(GDDebugSharedPreferences.GD_EVENT)) {
            if (group.getDebugChildren() != null && !group.getDebugChildren().equals("")) {
                List<GDDebugChild> list = JSON.parseArray(group.getDebugChildren(), GDDebugChild.class);

                // All nine rows are hidden first because the view may be recycled from a group
                // with more records. The loop then shows one row per record, so an empty JSON
                // array leaves every row hidden.
                holder.gd_child0.setVisibility(View.GONE);
                holder.gd_child1.setVisibility(View.GONE);
                holder.gd_child2.setVisibility(View.GONE);
                holder.gd_child3.setVisibility(View.GONE);
                holder.gd_child4.setVisibility(View.GONE);
                holder.gd_child5.setVisibility(View.GONE);
                holder.gd_child6.setVisibility(View.GONE);
                holder.gd_child7.setVisibility(View.GONE);
                holder.gd_child8.setVisibility(View.GONE);

                // Records past the ninth leave gd_child null and are skipped: a list of 12 records
                // fills rows 0 to 8 only.
                for (int i = 0; i < list.size(); i++) {
                    TextView gd_child = null;
                    if (i == 0) {
                        gd_child = holder.gd_child0;
                    }
                    if (i == 1) {
                        gd_child = holder.gd_child1;
                    }
                    if (i == 2) {
                        gd_child = holder.gd_child2;
                    }
                    if (i == 3) {
                        gd_child = holder.gd_child3;
                    }
                    if (i == 4) {
                        gd_child = holder.gd_child4;
                    }
                    if (i == 5) {
                        gd_child = holder.gd_child5;
                    }
                    if (i == 6) {
                        gd_child = holder.gd_child6;
                    }
                    if (i == 7) {
                        gd_child = holder.gd_child7;
                    }
                    if (i == 8) {
                        gd_child = holder.gd_child8;
                    }

                    GDDebugChild child = list.get(i);
                    // The first group shows params and the raw, unformatted time joined by a
                    // colon. A record past the ninth falls to the else branch, where the null
                    // check still skips it.
                    if (groupPosition == 0 && gd_child != null) { //第一组直接显示参数和未格式化的时间
                        gd_child.setVisibility(View.VISIBLE);
                        gd_child.setText(child.getParams() + ":" + child.getTime());
                    } else {
                        // Params that are null, empty or the text "null" are shown as 无. The time
                        // is formatted as MM/dd HH:mm:ss, and both labels come from string
                        // resources.
                        String params = child.getParams() == null || child.getParams().equals("null") || child.getParams().equals("") ? "无" : child.getParams();
                        if (gd_child != null) {
                            gd_child.setVisibility(View.VISIBLE);
                            StringBuffer sb = new StringBuffer(getString("gd_params"))
                                    .append(":")
                                    .append(params)
                                    .append("   ")
                                    .append(getString("gd_time"))
                                    .append(":")
                                    .append(GDTimeUtil.formatTime(child.getTime(), "MM/dd HH:mm:ss"));
                            gd_child.setText(sb.toString());
                        }
                    }
                }

            } else {
                holder.gd_child0.setVisibility(View.GONE);
                holder.gd_child1.setVisibility(View.GONE);
                holder.gd_child2.setVisibility(View.GONE);
                holder.gd_child3.setVisibility(View.GONE);
                holder.gd_child4.setVisibility(View.GONE);
                holder.gd_child5.setVisibility(View.GONE);
                holder.gd_child6.setVisibility(View.GONE);
                holder.gd_child7.setVisibility(View.GONE);
                holder.gd_child8.setVisibility(View.GONE);
            }
        } else {
            // For any other method, stored content takes priority: it fills the first row alone
            // and any children JSON is ignored.
            if (group.getDebugContent() != null && !group.getDebugContent().equals("")) {
                holder.gd_child0.setVisibility(View.VISIBLE);
                holder.gd_child1.setVisibility(View.GONE);
                holder.gd_child2.setVisibility(View.GONE);
                holder.gd_child3.setVisibility(View.GONE);
                holder.gd_child4.setVisibility(View.GONE);
                holder.gd_child5.setVisibility(View.GONE);
                holder.gd_child6.setVisibility(View.GONE);
                holder.gd_child7.setVisibility(View.GONE);
                holder.gd_child8.setVisibility(View.GONE);

                holder.gd_child0.setText(group.getDebugContent());
            } else {
                // Without content, recorded children are listed exactly as for GD_EVENT, up to
                // nine rows.
                if (group.getDebugChildren() != null && !group.getDebugChildren().equals("")) {
                    List<GDDebugChild> list = JSON.parseArray(group.getDebugChildren(), GDDebugChild.class);

                    holder.gd_child0.setVisibility(View.GONE);
                    holder.gd_child1.setVisibility(View.GONE);
                    holder.gd_child2.setVisibility(View.GONE);
                    holder.gd_child3.setVisibility(View.GONE);
                    holder.gd_child4.setVisibility(View.GONE);
                    holder.gd_child5.setVisibility(View.GONE);
                    holder.gd_child6.setVisibility(View.GONE);
                    holder.gd_child7.setVisibility(View.GONE);
                    holder.gd_child8.setVisibility(View.GONE);

                    for (int i = 0; i < list.size(); i++) {
                        TextView gd_child = null;
                        if (i == 0) {
                            gd_child = holder.gd_child0;
                        }
                        if (i == 1) {
                            gd_child = holder.gd_child1;
                        }
                        if (i == 2) {
                            gd_child = holder.gd_child2;
                        }
                        if (i == 3) {
                            gd_child = holder.gd_child3;
                        }
                        if (i == 4) {
                            gd_child = holder.gd_child4;
                        }
                        if (i == 5) {
                            gd_child = holder.gd_child5;
                        }
                        if (i == 6) {
                            gd_child = holder.gd_child6;
                        }
                        if (i == 7) {
                            gd_child = holder.gd_child7;
                        }
                        if (i == 8) {
                            gd_child = holder.gd_child8;
                        }

                        GDDebugChild child = list.get(i);
                        if (groupPosition == 0 && gd_child != null) { //第一组直接显示参数和未格式化的时间
                            gd_child.setVisibility(View.VISIBLE);
                            gd_child.setText(child.getParams() + ":" + child.getTime());
                        } else {
                            String params = child.getParams() == null || child.getParams().equals("null") || child.getParams().equals("") ? "无" : child.getParams();
                            if (gd_child != null) {
                                gd_child.setVisibility(View.VISIBLE);
                                StringBuffer sb = new StringBuffer(getString("gd_params"))
                                        .append(":")
                                        .append(params)
                                        .append("   ")
                                        .append(getString("gd_time"))
                                        .append(":")
                                        .append(GDTimeUtil.formatTime(child.getTime(), "MM/dd HH:mm:ss"));
                                gd_child.setText(sb.toString());
                            }
                        }
                    }
                } else {
                    // With neither content nor children, the first row stays visible to report the
                    // method as not integrated. The wording depends on whether the method is
                    // required.
                    holder.gd_child0.setVisibility(View.VISIBLE);
                    holder.gd_child1.setVisibility(View.GONE);
                    holder.gd_child2.setVisibility(View.GONE);
                    holder.gd_child3.setVisibility(View.GONE);
                    holder.gd_child4.setVisibility(View.GONE);
                    holder.gd_child5.setVisibility(View.GONE);
                    holder.gd_child6.setVisibility(View.GONE);
                    holder.gd_child7.setVisibility(View.GONE);
                    holder.gd_child8.setVisibility(View.GONE);

                    if (group.isRequire()) {
                        holder.gd_child0.setText("必接接口未接入！！");
                    } else {
                        holder.gd_child0.setText("非必接接口未接入");
                    }

                }
            }
        }


        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null because the child row is built from the group itself. Nothing here reads a
        // child object.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group; that single child holds up to nine text rows.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are the positions themselves, so they stay stable only while the list's order
        // does not change.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display-only and cannot be selected.
        return false;
    }

    /**
     * None of these fields is assigned in this class. getGroupView uses them right after the
     * GDViewHolder constructor has run with the inflated group view.
     */
    class GroupHolder extends GDViewHolder {
        ImageView gd_status;
        TextView gd_method;
        TextView gd_instructions;
        GDFixRelativeLayout gd_content;
        ImageView gd_copy;

        public GroupHolder(View convertView, Context context) {
            super(convertView, context);
        }

    }

    /**
     * Nine fixed text rows, which caps the records shown per group at nine.
     */
    class ChildHolder extends GDViewHolder {
        TextView gd_child0;
        TextView gd_child1;
        TextView gd_child2;
        TextView gd_child3;
        TextView gd_child4;
        TextView gd_child5;
        TextView gd_child6;
        TextView gd_child7;
        TextView gd_child8;

        public ChildHolder(View convertView, Context context) {
            super(convertView, context);
        }
    }

    /**
     * These lookups resolve resources by name against the activity and are shared by both row
     * builders.
     */
    private String getString(String key) {
        return ResLoader.getString(mActivity, key);
    }

    private int getLayout(String key) {
        return ResLoader.getLayout(mActivity, key);
    }

    private int getDrawableId(String key) {
        return ResLoader.getDrawableId(mActivity, key);
    }
}
