/*
 * Feeds an ExpandableListView from a list of header strings and a map from each header to its
 * child strings, building every row as a plain TextView in code. Group rows and child rows share
 * one builder and differ only in their left indent.
 */
package com.app.roche.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.roche.RocheActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Drawer menu: one text row per header, and under each header the child texts kept for it in the
 * children map.
 */
public class MenuListAdapter extends BaseExpandableListAdapter {
	RocheActivity rocheActivity;
	List<String> headers;
	HashMap<String, List<String>> children;

	public MenuListAdapter(RocheActivity rocheActivity, List<String> headers,
			HashMap<String, List<String>> children) {
		this.rocheActivity = rocheActivity;
		this.headers = headers;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return headers.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every header must have a list in children; a header with no entry makes get return null
		// and this call throw.
		return children.get(headers.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return headers.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(headers.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so a child id repeats in every group, which matches
		// hasStableIds returning false below.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows are indented 16 dp and child rows 32 dp, so children sit one step in under
		// their header.
		TextView textView = rowText(convertView, 16);
		textView.setText(headers.get(groupPosition));
		return textView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView textView = rowText(convertView, 32);
		textView.setText((String) getChild(groupPosition, childPosition));
		return textView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Reuses convertView when given, else builds a dark text row indented by leftDp.
	 */
	private TextView rowText(View convertView, int leftDp) {
		// A reused row keeps the color, size and padding it was first built with; only its text is
		// set again by the caller.
		if (convertView != null) {
			return (TextView) convertView;
		}
		float density = rocheActivity.getResources().getDisplayMetrics().density;
		TextView textView = new TextView(rocheActivity);
		textView.setTextColor(Color.parseColor("#222222"));
		textView.setTextSize(16);
		// Dp values become pixels through the screen density: at density 2.0 a child row gets 64
		// px left, 28 px top and bottom and 32 px right.
		textView.setPadding((int) (leftDp * density), (int) (14 * density),
				(int) (16 * density), (int) (14 * density));
		return textView;
	}
}
