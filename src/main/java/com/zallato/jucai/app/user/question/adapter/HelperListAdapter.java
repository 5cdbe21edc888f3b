/*
 * Feeds an ExpandableListView from a list of HelperListVo. Each group row shows a type name, and
 * its children are that group's HelperListItemVo entries, each with a title and an answer rendered
 * from HTML. Counts and items are read from the groups list on every call, so the adapter keeps no
 * copy and sees changes to that list the next time the view asks. Rows reuse convertView when one
 * is given and inflate a layout only otherwise.
 */
package com.zallato.jucai.app.user.question.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.vo.help.HelperListItemVo;
import com.zallato.jucai.vo.help.HelperListVo;

import java.util.ArrayList;

/**
 * 新手帮助：分组为问题类型，子项为问题与解答
 */
public class HelperListAdapter extends BaseExpandableListAdapter {
    private final Activity activity;
    private final ArrayList<HelperListVo> groups;

    public HelperListAdapter(Activity activity, ArrayList<HelperListVo> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every group's getList() is non-null; an empty list gives a group with no
        // children.
        return groups.get(groupPosition).getList().size();
    }

    @Override
    public HelperListVo getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public HelperListItemVo getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, so the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.helper_list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.helper_type_name)).setText(getGroup(groupPosition).getType_name());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.helper_list_item, parent, false);
        }
        HelperListItemVo item = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.helper_title)).setText(item.getTitle());
        String content = item.getContent();
        ((TextView) convertView.findViewById(R.id.helper_content)).setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps on answer rows do not count as child clicks.
        return false;
    }
}
