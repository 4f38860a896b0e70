/*
 * Lists local files with name, modification time and size, and marks the selected ones. Tapping a
 * row posts that LocalFile on the default EventBus. getSelectedFiles reads the selected flags back
 * from the adapter's data.
 */
package com.talsalia.guangdwk.business.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.model.LocalFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;

public class FileListAdapter extends BaseQuickAdapter<LocalFile, BaseViewHolder> {
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public FileListAdapter(List<LocalFile> data) {
        super(R.layout.list_item_file, data);
    }

    public List<LocalFile> getSelectedFiles() {
        List<LocalFile> files = new ArrayList<>();
        for (LocalFile file : getData()) {
            if (file.selected) {
                files.add(file);
            }
        }
        return files;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalFile item) {
        // Shows only the part after the last slash; a path without a slash shows in full, since
        // lastIndexOf gives -1.
        helper.setText(R.id.title, item.path.substring(item.path.lastIndexOf("/") + 1));
        // date is taken as seconds since the epoch and scaled to milliseconds for Date.
        helper.setText(R.id.content, format.format(new Date(item.date * 1000L)) + "      " + formatBytes2MBStr(item.size));
        helper.setVisible(R.id.selected, item.selected);

        // Replaced on every bind, so a recycled row posts the item it now shows.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item);
            }
        });
    }

    private String formatBytes2MBStr(long bytes) {
        {
            // Integer division happens before the float conversion, so kb is whole: 5000 bytes
            // gives 4 and shows 4KB, and anything under 1024 bytes gives 0 and the under-1KB
            // label.
            float kb = bytes / 1024;
            if (kb < 1024) {
                if (kb < 1) {
                    return "小于1KB";
                }
                return (int) kb + "KB";
            }
        }
        // From 1024 KB up, sizes show in megabytes to one decimal with a trailing .0 dropped:
        // 3145728 bytes gives 3.0, which shows as 3M.
        float result = bytes / 1024.0F;
        result = result / 1024;
        String str = String.format("%.1f", result);
        if (str.endsWith(".0")) {
            str = str.replace(".0", "");
        }

        return str + "M";
    }
}
