/*
 * Fills rows from Lowerbean records with an avatar, a name, the phone number and the join date
 * formatted by Common.getDate2. Like AgentAdapter, it reuses convertView and finds children
 * through the ViewHolder tag cache. Because rows are reused, every field is written on each call,
 * including the image.
 */
package com.talsalia.guangdwk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.bean.Lowerbean;
import com.talsalia.guangdwk.tools.Common;

import java.util.List;

/**
 * 我的好友列表：头像、昵称（无昵称时显示手机号）、手机号、加入日期
 */
public class LowerAdapter extends BaseAdapter {

	private Context mContext;
	private List<Lowerbean> list_lower;

	public LowerAdapter(Context context, List<Lowerbean> list_lower) {
		mContext = context;
		this.list_lower = list_lower;
	}

	@Override
	public int getCount() {
		return list_lower.size();
	}

	@Override
	public Object getItem(int position) {
		return list_lower.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_lower, null);
		}
		ImageView lower_icon = ViewHolder.get(convertView, R.id.lower_icon);
		TextView lower_name = ViewHolder.get(convertView, R.id.lower_name);
		TextView lower_phone = ViewHolder.get(convertView, R.id.lower_phone);
		TextView lower_time = ViewHolder.get(convertView, R.id.lower_time);
		Lowerbean lower = list_lower.get(position);
		// A null or empty nickname falls back to the phone number.
		lower_name.setText(TextUtils.isEmpty(lower.nickname) ? lower.phone : lower.nickname);
		lower_phone.setText(lower.phone);
		lower_time.setText(Common.getDate2(lower.addtime));
		// Glide shows ic_launcher while loading and on error; without an icon URL the else branch
		// sets the same default, so a reused row does not keep the previous item's picture.
		if (!TextUtils.isEmpty(lower.icon)) {
			Glide.with(mContext).load(lower.icon)
					.placeholder(R.drawable.ic_launcher)
					.error(R.drawable.ic_launcher).into(lower_icon);
		} else {
			lower_icon.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}
}
