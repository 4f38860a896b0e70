/*
 * Backs an expandable list in which each group shows one string from the group array and has
 * exactly one child row. That child shows the string at the same index in the child array. Group
 * and child views are inflated anew on every call, and the recycled view arguments are not used.
 */
package com.talsalia.guangdwk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talsalia.guangdwk.R;

public class MyAdapter extends BaseExpandableListAdapter {
	/**
	 * Indexed by group position, so it must hold at least as many entries as group.
	 */
	private String[] child;
	private String[] group;
	private LayoutInflater mInflater;

	public MyAdapter(String[] child, String[] group, LayoutInflater mInflater) {
		super();
		this.child = child;
		this.group = group;
		this.mInflater = mInflater;

	}

	@Override
	public Object getChild(int arg0, int arg1) {
		return null;
	}

	@Override
	public long getChildId(int arg0, int arg1) {
		return 0;
	}

	@Override
	public View getChildView(int arg0, int arg1, boolean arg2, View arg3,
			ViewGroup arg4) {
		View view = mInflater.inflate(R.layout.help_center_child, arg4, false);
		TextView dateAndTime =(TextView)view.findViewById(R.id.dateAndTime);
		// The child index is not used: the group index alone picks the text, which matches the
		// count of one child per group below.
		dateAndTime.setText(child[arg0]);
		return view;
	}

	@Override
	public int getChildrenCount(int arg0) {
		return 1;
	}

	@Override
	public Object getGroup(int arg0) {
		return group[arg0];
	}

	@Override
	public int getGroupCount() {
		return group.length;
	}

	@Override
	public long getGroupId(int arg0) {
		return arg0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean bl, View arg2,
			ViewGroup arg3) {
		View view = mInflater.inflate(R.layout.history_group, arg3, false);
		TextView contact = (TextView) view.findViewById(R.id.sipUri);
		contact.setText(group[groupPosition]);
		return view;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}


}
