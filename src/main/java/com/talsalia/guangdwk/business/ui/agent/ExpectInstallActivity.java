/*
 * Registers itself on the default EventBus in onCreate and unregisters in onDestroy, so LocalFile
 * events posted on the bus reach clickFileItem. Files are listed only when WRITE_EXTERNAL_STORAGE
 * is granted. loadFiles scans the folder on a worker thread and swaps the result into list on the
 * UI thread. The selected flags on the LocalFile objects are the shared state: clickFileItem flips
 * them, upload takes the adapter's selected files, and a successful upload clears their flags.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.adapter.FileListAdapter;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.LocalFile;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.tools.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 预报装: opens the form and the album upload, and lists the files in the app's root folder
 * (Common.mRootDirPath) so the chosen ones can be uploaded in one request.
 */
public class ExpectInstallActivity extends BaseActivity {

    /**
     * This is the only request code handled in onRequestPermissionsResult.
     */
    private static final int CODE_EXTERNAL_STORAGE = 1;

    private RecyclerView recyclerView;
    private View noDataLabel;
    private List<LocalFile> list = new ArrayList<>();
    private FileListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so the bus stops delivering to this activity
        // once it is destroyed.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_expect_install);
        initView();
        ((TextView) findViewById(R.id.tv_title)).setText("预报装");
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView upload = (TextView) findViewById(R.id.iv_title_right2);
        upload.setText("上传文件");
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });

        // Files are listed only once this permission is granted, either now or in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadFiles();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CODE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFiles();
            } else {
                Toast.makeText(this, "读取文件失败，请在手机应用权限管理中打开权限", Toast.LENGTH_SHORT).show();
                // list is still empty after a denial, so this shows the no-data label.
                showFileList();
            }
        }
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        noDataLabel = findViewById(R.id.no_data_label);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new FileListAdapter(list);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.fill_form_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExpectInstallActivity.this, FillFormActivity.class));
            }
        });
        findViewById(R.id.album_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExpectInstallActivity.this, AlbumActivity.class));
            }
        });
    }

    // 点击文件Item，切换选中状态
    @Subscriber
    private void clickFileItem(LocalFile file) {
        // The event object is expected to be an element of list, so that its index in list is its
        // row.
        file.selected = !file.selected;
        adapter.notifyItemChanged(list.indexOf(file));
    }

    /**
     * Collects the regular, non-hidden files of the folder off the UI thread, newest first. The
     * date is kept in seconds, as FileListAdapter shows it.
     */
    private void loadFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LocalFile> files = new ArrayList<>();
                // listFiles returns null when the path is not a readable directory, which leaves
                // files empty.
                File[] children = new File(Common.mRootDirPath).listFiles();
                if (children != null) {
                    for (File child : children) {
                        // Subfolders and hidden files are skipped.
                        if (child.isFile() && !child.isHidden()) {
                            LocalFile file = new LocalFile();
                            file.path = child.getPath();
                            file.size = child.length();
                            // lastModified is in milliseconds, so for example 1500000000123
                            // becomes 1500000000.
                            file.date = child.lastModified() / 1000;
                            files.add(file);
                        }
                    }
                }
                Collections.sort(files, new Comparator<LocalFile>() {
                    @Override
                    public int compare(LocalFile a, LocalFile b) {
                        // Comparing b before a gives newest-first order, so dates 200 and 100 put
                        // the 200 file first. Long.compare avoids the overflow that subtracting
                        // and casting to int could cause.
                        return Long.compare(b.date, a.date);
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first means a reload replaces the rows instead of adding
                        // duplicates.
                        list.clear();
                        list.addAll(files);
                        adapter.notifyDataSetChanged();
                        showFileList();
                    }
                });
            }
        }).start();
    }

    private void showFileList() {
        // Both visibilities follow whether list is empty, so calling this after any change keeps
        // them in step.
        recyclerView.setVisibility(list.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        noDataLabel.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void upload() {
        // The selection comes from the adapter, and nothing is sent when no file is ticked.
        final List<LocalFile> files = adapter.getSelectedFiles();
        if (files.isEmpty()) {
            Toast.makeText(this, "请选择文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the paths go to the request, in the order the adapter returned the files.
        List<String> paths = new ArrayList<>();
        for (LocalFile file : files) {
            paths.add(file.path);
        }
        showProgressDialog();
        HttpRequestFactory.filePreorderUpload(paths, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("testlog", "文件上传 " + s);
                dismissProgressDialog();
                // Parsed as a raw ResponseData because only result and reason are read.
                ResponseData responseData = new Gson().fromJson(s, ResponseData.class);
                if (responseData.result) {
                    Toast.makeText(ExpectInstallActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    // The uploaded files are unticked so they are not sent twice by mistake.
                    for (LocalFile file : files) {
                        file.selected = false;
                    }
                    // Refreshes every row, since the unticked files may be anywhere in the list.
                    adapter.notifyDataSetChanged();
                } else {
                    if (!TextUtils.isEmpty(responseData.reason)) {
                        Toast.makeText(ExpectInstallActivity.this, responseData.reason, Toast.LENGTH_SHORT).show();
                    }
                    logoutForTokenValid(responseData);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On an error the flags are left as they were, so the same files stay ticked for
                // another attempt.
                dismissProgressDialog();
                Toast.makeText(ExpectInstallActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
