/*
 * Lists Packages entries in cells that show each package's description and price. Each cell keeps
 * its two text views in a ViewRecordHolder stored as the cell's tag.
 */
package com.talsalia.guangdwk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.bean.Packages;

import java.util.List;

/**
 * 套餐的适配器
 * 
 */
public class PackagesAdapter extends BaseAdapter {

	/**
	 * Kept by reference; getCount and getView read it on every call, so it must not be null.
	 */
	private List<Packages> list_package;

	private LayoutInflater inflater;

	public PackagesAdapter(Context context, List<Packages> list_package) {
		this.list_package = list_package;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_package.size();
	}

	@Override
	public Object getItem(int position) {
		return list_package.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewRecordHolder holder = null;

		if (convertView == null || convertView.getTag() != null) {
			holder = new ViewRecordHolder();

			convertView = inflater.inflate(R.layout.package_cell, null);

			holder.package_info = (TextView) convertView
					.findViewById(R.id.package_info);
			holder.package_money = (TextView) convertView
					.findViewById(R.id.package_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewRecordHolder) convertView.getTag();
		}
		Packages p = list_package.get(position);
		holder.package_info.setText(p.getDescribe());
		// The price is shown as getPrice returns it, after a full-width yen sign; for example, a
		// price of 30 displays as ￥30.
		holder.package_money.setText("￥" + p.getPrice());

		return convertView;
	}

	public class ViewRecordHolder {
		/**
		 * Holds the two text views found in a cell; the holder is attached to the cell as its tag.
		 */
		public TextView package_info, package_money;

	}

}
