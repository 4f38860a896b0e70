/*
 * Fills list or grid cells with an icon and a title from a list of MoreIcon entries passed to the
 * constructor. getView reuses a recycled cell when it gets one and finds the cell's two views
 * through ViewHolder.get. It then binds the entry at that position. A non-empty icon string is
 * loaded with Glide; otherwise the entry's drawable resource id is set directly.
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
import com.talsalia.guangdwk.bean.MoreIcon;

import java.util.ArrayList;

public class MoreAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after the
     * adapter is told to refresh; getItemId simply echoes the position.
     */
    private ArrayList<MoreIcon> mMoreIcons;

    public MoreAdapter(Context context, ArrayList<MoreIcon> infomations) {
        mContext = context;
        mMoreIcons = infomations;
    }


    @Override
    public int getCount() {
        return mMoreIcons.size();
    }

    @Override
    public Object getItem(int position) {
        return mMoreIcons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_more, null);
        }


        ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        MoreIcon moreIcon = mMoreIcons.get(position);
        // A non-empty icon string takes priority over the resource id, and the launcher icon
        // serves as both the placeholder and the error image.
        if (!TextUtils.isEmpty(moreIcon.getIcon())) {

            Glide.with(mContext).load(moreIcon.getIcon())
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher).into(iv_icon);
        } else {
            iv_icon.setImageResource(moreIcon.getImgResId());
        }

        tv_content.setText(moreIcon.getTitle());
        return convertView;
    }
}
