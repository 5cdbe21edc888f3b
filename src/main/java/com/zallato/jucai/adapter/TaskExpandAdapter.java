/*
 * Backs a two-level expandable list of task groups (VOTaskGroup) and their tasks (VOTask). Group
 * rows show an icon loaded through GlideUtils, the group name and an arrow that reflects the
 * expanded state. Taps on the arrow go to the listener passed in, and the arrow's tag map tells
 * that listener which group was tapped and whether it was open. Child rows show the task's texts
 * and an action button that opens the task's click_url through BaseApplication unless its status
 * is "1". Tapping a child's header toggles a detail panel, and two adapter fields track the one
 * open panel so that opening another closes it.
 */
package com.zallato.jucai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.base.GlideUtils;
import com.zallato.jucai.model.VOTask;
import com.zallato.jucai.model.VOTaskGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ExpandableListView适配器
 *
 */
public class TaskExpandAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * One listener is shared by every group arrow, and it tells rows apart through the map set as
     * each arrow's tag.
     */
    View.OnClickListener clickListener;
    // 声明组元素和子元素
    List<VOTaskGroup> groups = new ArrayList<VOTaskGroup>();

    /**
     * Leaves context and clickListener null and groups as an empty list, since no setter for them
     * is shown.
     */
    public TaskExpandAdapter() {
        super();
    }

    // 自定义构造函数
    public TaskExpandAdapter(List<VOTaskGroup> groups, Context context, View.OnClickListener listener) {
        super();
        this.groups = groups;
        this.context = context;
        this.clickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for an empty group list before any index is used.
        if (groups.size() == 0) return 0;
        return groups.get(groupPosition).list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    //得到一级列表项控件
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, ViewGroup parent) {
        //自定义一级列表样式
        View groupView = null;
        TaskGroupViewHolder gHolder;
        if (convertView == null) {
            groupView = LayoutInflater.from(context).inflate(
                    R.layout.task_expand_list_group, null);
            gHolder = new TaskGroupViewHolder();
            gHolder.iconView = groupView.findViewById(R.id.icon);
            gHolder.nameView = groupView.findViewById(R.id.tv_groupName);
            gHolder.indicatorView = groupView
                    .findViewById(R.id.iv_goToChildLV);
            groupView.setTag(gHolder);
        } else {
            groupView = convertView;
            gHolder = (TaskGroupViewHolder) groupView.getTag();
        }
        final VOTaskGroup group = groups.get(groupPosition);
        String name = group.type_name;
        // Each bind starts a fresh load of icon_url into the icon view, which may be recycled from
        // another group.
        GlideUtils.with(context).load(group.icon_url).into(gHolder.iconView);
        gHolder.nameView.setText(name);
        //控制小箭头的方向
        if (isExpanded) {
            // An expanded group shows the close drawable and a collapsed group shows the open one.
            gHolder.indicatorView.setImageResource(R.drawable.expander_close_holo_light);
        } else {
            gHolder.indicatorView.setImageResource(R.drawable.expander_open_holo_light);
        }
        //点击二级列表箭头打开二级列表时触发的click事件
        Map<String, Object> map = new HashMap<String, Object>();
        // A new map is built on every bind, so the tag always matches this row's current position
        // and state. The keys "groupPosition" and "isExpanded" hold a boxed Integer and a boxed
        // Boolean.
        map.put("groupPosition", groupPosition);
        map.put("isExpanded", isExpanded);
        gHolder.indicatorView.setTag(map);
        gHolder.indicatorView.setOnClickListener(clickListener);
        return groupView;
    }

    //得到子列表控件
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // With no groups at all, no child view is produced and null is returned.
        if (groups.size() == 0) return null;
        TaskChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.task_expand_list_item, null);
            viewHolder = new TaskChildViewHolder();
            viewHolder.detailLayout = convertView.findViewById(R.id.ll_detail);
            viewHolder.actionButton = convertView.findViewById(R.id.button_action);
            viewHolder.moneyView = convertView.findViewById(R.id.money);
            viewHolder.titleView = convertView.findViewById(R.id.title);
            viewHolder.subtitleView = convertView.findViewById(R.id.subtitle);
            viewHolder.checkBox = convertView.findViewById(R.id.cb_elvChild);
            viewHolder.headerLayout = convertView.findViewById(R.id.ll_header);
            // 将ViewHolder存储在View中（即将控件的引用添加到View中）
            convertView.setTag(viewHolder);
        } else {
            // 重新获取ViewHolder
            viewHolder = (TaskChildViewHolder) convertView.getTag();
        }
        final VOTask task = this.groups.get(groupPosition).list.get(childPosition);
        String name = task.title;
        viewHolder.titleView.setText(name);
        viewHolder.subtitleView.setText(task.task_describe);
        viewHolder.moneyView.setText(task.task_describe_daily);
        viewHolder.actionButton.setText(task.button_name);
        // Both branches hide the detail panel and uncheck the box, so any rebind collapses the
        // row. Only the button background differs: gray for status "1" and the global style
        // otherwise.
        if (task.status.equals("1")) {
            viewHolder.actionButton.setBackgroundResource(R.drawable.button_gray);
            viewHolder.detailLayout.setVisibility(View.GONE);
            viewHolder.checkBox.setChecked(false);
        } else {
            viewHolder.actionButton.setBackgroundResource(R.drawable.button_global);
            viewHolder.detailLayout.setVisibility(View.GONE);
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The status is checked again at click time on the captured task, and a status of
                // "1" makes the tap do nothing.
                if (task.status.equals("1")) {
                    return;
                }
                // The URL is fetched again by position at click time rather than from the captured
                // task, so it comes from whatever task sits at that position when the tap happens.
                String uri = groups.get(groupPosition).list.get(childPosition).click_url;
                BaseApplication.getInstance().openUri(uri);
            }
        });
        // A final copy so the header's click handler can reach this row's views.
        final TaskChildViewHolder holder = viewHolder;
        viewHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The visibility is read before the previously open panel is closed, because that
                // panel may be this one. For example, tapping an open header gives wasVisible
                // true, hides it through expandedDetail, and then hides it again in the first
                // branch.
                boolean wasVisible = holder.detailLayout.getVisibility() == LinearLayout.VISIBLE;
                if (expandedDetail != null) {
                    expandedDetail.setVisibility(View.GONE);
                }
                if (expandedCheckBox != null) {
                    expandedCheckBox.setChecked(false);
                }
                if (wasVisible) {
                    holder.detailLayout.setVisibility(View.GONE);
                    holder.checkBox.setChecked(false);
                } else {
                    // Remembers this row as the open one, so the next tap on any header closes it
                    // first.
                    expandedDetail = holder.detailLayout;
                    expandedCheckBox = holder.checkBox;
                    holder.detailLayout.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                }
            }
        });

        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        return convertView;
    }

    /**
     * Shared by all child rows and updated only by header taps, so they point at whichever row
     * views were opened last, even after those views are recycled.
     */
    LinearLayout expandedDetail;
    CheckBox expandedCheckBox;

    //子列表是否可以选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 定义一个ViewHolder，对控件进行封装,再创建一个View，将ViewHolder存储在一个View对象中，达到复用的目的
     */
    class TaskGroupViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView indicatorView;
    }

    /**
     * Caches the seven views of a child row so that rebinding a recycled row skips findViewById.
     */
    class TaskChildViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView moneyView;
        private CheckBox checkBox;
        LinearLayout detailLayout;
        Button actionButton;
        LinearLayout headerLayout;
    }
}
