/*
 * Backs a three-column grid of local image files. Each cell is a square thumbnail loaded by Glide,
 * with a marker icon shown when that file's selected flag is set. Selection lives on the LocalFile
 * objects themselves, which callers toggle and later read back through getSelectedFiles.
 */
package com.talsalia.guangdwk.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.model.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's list itself, not a copy, so the count and items follow any changes made
     * to that list.
     */
    private List<LocalFile> data;
    private int size;

    public AlbumAdapter(Context context, List<LocalFile> data) {
        this.context = context;
        this.data = data;
        // Cell edge in pixels is the screen width minus four dp10 gaps (two outer edges and two
        // between columns), split three ways; e.g. a width of 1080 px with dp10 at 30 px gives
        // (1080 - 120) / 3 = 320.
        size = (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.dp10) * 4) / 3;
    }

    /**
     * Returns a new list of the flagged files in list order, or an empty list when none are
     * selected.
     */
    public List<LocalFile> getSelectedFiles() {
        List<LocalFile> files = new ArrayList<>();
        for (LocalFile file : data) {
            if (file.selected) {
                files.add(file);
            }
        }
        return files;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LocalFile getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_album, null);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.selected = (ImageView) convertView.findViewById(R.id.selected);

            // Set only at inflation because every cell has the same square size, and reused views
            // keep it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            holder.image.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        LocalFile file = getItem(position);
        // override makes Glide decode at the cell size rather than at the image's full size.
        Glide.with(context).load(new File(file.path)).override(size, size).into(holder.image);
        holder.selected.setVisibility(file.selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private class Holder {
        public ImageView image;
        public ImageView selected;
    }
}
