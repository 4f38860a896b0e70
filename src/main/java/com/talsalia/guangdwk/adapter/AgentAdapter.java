/*
 * Fills list rows from AgentInfo items, showing each name and its price with a ￥ prefix. A row is
 * inflated only when no recycled convertView is offered, and its two TextViews come from the
 * ViewHolder tag cache. For this reason getView sets every field on each call.
 */
package com.talsalia.guangdwk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.bean.AgentInfo;

import java.util.List;

/**
 * 会员等级列表：名称和价格
 */
public class AgentAdapter extends BaseAdapter {

	private Context mContext;
	private List<AgentInfo> list_agent;

	public AgentAdapter(Context context, List<AgentInfo> list_agent) {
		mContext = context;
		this.list_agent = list_agent;
	}

	@Override
	public int getCount() {
		return list_agent.size();
	}

	@Override
	public Object getItem(int position) {
		return list_agent.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_agent, null);
		}
		TextView agent_name = ViewHolder.get(convertView, R.id.agent_name);
		TextView agent_price = ViewHolder.get(convertView, R.id.agent_price);
		AgentInfo ai = list_agent.get(position);
		agent_name.setText(ai.getName());
		// The price is a string and is shown as given after the sign, e.g. "￥99".
		agent_price.setText("￥" + ai.getPrice());
		return convertView;
	}
}
