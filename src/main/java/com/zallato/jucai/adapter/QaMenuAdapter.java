/*
 * Backs a two-level expandable list in which each VOQACategory is a group and the entries in its
 * list are the VOQaMenu children. Group rows show the category name, and child rows show the menu
 * title plus a hot icon that is visible when is_hot is "1". It also serves CustomExpandListview as
 * its GroupIndicatorCallback. For that it reports a state code for each position and writes the
 * current group's category into the indicator view, and it asks the list view it was given whether
 * a group is expanded.
 */
package com.zallato.jucai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.model.VOQACategory;
import com.zallato.jucai.model.VOQaMenu;
import com.zallato.jucai.widget.CustomExpandListview;

import java.util.ArrayList;
import java.util.List;

public class QaMenuAdapter extends BaseExpandableListAdapter implements CustomExpandListview.GroupIndicatorCallback {
	private List<VOQACategory> categories = new ArrayList<VOQACategory>();
	private Context context;
	private CustomExpandListview listView;

	public QaMenuAdapter(Context context, List<VOQACategory> categories,
			CustomExpandListview listView) {
		this.context = context;
		// The caller's list replaces the empty default by reference and is not copied, so later
		// changes to it show on the next redraw.
		this.categories = categories;
		this.listView = listView;
	}

	@Override
	public int getGroupCount() {
		return categories.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return categories.get(groupPosition).list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getMenu(groupPosition, childPosition);
	}

	/**
	 * Looks up a child by indexing the group's list first and then the child's position, so both
	 * indexes must be in range.
	 */
	public VOQaMenu getMenu(int groupPosition, int childPosition) {
		return categories.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just the child position, so children at the same position in different
		// groups share an id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.parent_layout, null);
		}
		// Group rows keep no holder, so the text view is looked up again on every bind, whether or
		// not the row is recycled.
		TextView textView = convertView
				.findViewById(R.id.tv_parent);
		textView.setText(categories.get(groupPosition).category);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final VOQaMenu menu = categories.get(groupPosition).list
				.get(childPosition);
		QaMenuViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new QaMenuViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_layout, null);
			viewHolder.titleView = convertView
					.findViewById(R.id.tv_item);
			viewHolder.hotIcon = convertView.findViewById(R.id.iv_hot);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (QaMenuViewHolder) convertView.getTag();
		}
		String titleString = menu.title;
		viewHolder.titleView.setText(titleString);
		// INVISIBLE rather than GONE keeps the icon's space in the layout, so titles line up
		// whether or not an item is hot.
		if (menu.is_hot.equals("1")) {
			viewHolder.hotIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.hotIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 2：组内最后一项；0：组未展开且无子项；1：其他
	@Override
	public int getIndicatorState(int groupPosition, int childPosition) {
		// Take a group with 3 children: childPosition 2 returns 2, and 0 or 1 returns 1. A
		// childPosition of -1 (the group row) returns 0 only while the group is collapsed. Because
		// the last-child test runs first, an empty group at -1 matches 0 - 1 = -1 and returns 2.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			return 2;
		} else if (childPosition == -1
				&& !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void updateIndicator(View target, int groupPosition, int childPosition, int childType) {
		// A negative groupPosition leaves the indicator's text as it was.
		if (groupPosition > -1) {
			TextView indicator = target.findViewById(R.id.tv_indictor);
			indicator.setText(categories.get(groupPosition).category);
		}
	}

	/**
	 * Caches a child row's title and hot icon so that rebinding a recycled row skips the lookups.
	 */
	private class QaMenuViewHolder {
		private TextView titleView;
		private ImageView hotIcon;
	}
}
