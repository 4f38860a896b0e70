/*
 * Lists the device's images in a grid, lets the user toggle each one's selection, and uploads the
 * chosen ones in one batch. Loading waits on the storage permission. Once it is granted, a
 * background thread queries MediaStore newest first into the data list, and the UI thread then
 * redraws the grid. Upload first compresses each selected picture on a background thread into a
 * timestamped JPEG in the external cache dir. Back on the UI thread it sends those paths in one
 * request and, on success, shows a dialog whose button closes the screen. A denied permission or a
 * failed query leads to a dialog that opens the system settings.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.adapter.AlbumAdapter;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.LocalFile;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.tools.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Request code that onRequestPermissionsResult matches to recognise this storage request.
     */
    private static final int CODE_EXTERNAL_STORAGE = 1;

    @BindView(R.id.gridview)
    GridView gridView;

    private AlbumAdapter adapter;
    /**
     * Filled by getFileList and toggled by onItemClick. The adapter is built with this list and is
     * told to redraw after each change.
     */
    private List<LocalFile> data = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        ButterKnife.bind(this);

        adapter = new AlbumAdapter(this, data);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Checked after the adapter is set, because a granted permission starts loading at once
        // and the load ends in notifyDataSetChanged.
        requestStoragePermission();

        ((TextView) findViewById(R.id.tv_title)).setText("相册");
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView iv_title_right2 = (TextView) findViewById(R.id.iv_title_right2);
        iv_title_right2.setText("批量上传");
        iv_title_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }
    
    private void submit() {
        final List<LocalFile> fileList = adapter.getSelectedFiles();
        if (fileList.isEmpty()) {
            Toast.makeText(this, "请选择照片文件", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog stays up through compression. upload calls showProgressDialog again, and
            // the request's listeners dismiss it.
            showProgressDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 压缩后的文件路径
                    final List<String> newPathList = new ArrayList<>();

                    for (LocalFile file : fileList) {
                        // Each output is a new .jpg in the external cache dir, named by the
                        // current time in milliseconds.
                        String destFilePath = getExternalCacheDir() + "/" + System.currentTimeMillis() + ".jpg";
                        File destFile = new File(destFilePath);
                        try {
                            destFile.createNewFile();
                        } catch (IOException e) {
                        }

                        Bitmap bitmap = BitmapFactory.decodeFile(file.path);
                        // A file that is no picture is left out; each decoded one is freed once written.
                        if (bitmap == null) {
                            continue;
                        }
                        // Only pictures that were written reach newPathList, so the upload list
                        // can be shorter than the selection. If nothing decodes, upload still runs
                        // with an empty list.
                        BitmapUtils.compressBitmapSizeToFile(bitmap, destFile);
                        bitmap.recycle();
                        newPathList.add(destFilePath);
                    }

                    // upload touches the progress dialog and starts the request, so it is posted
                    // back to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upload(newPathList);
                        }
                    });
                }
            }).start();            
        }
    }

    private void upload(List<String> fileList) {
        showProgressDialog();
        HttpRequestFactory.filePreorderUpload(fileList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                Log.i("testlog", "批量上传 " + response);
                Gson gson = new Gson();
                // Parsed as a raw ResponseData because only the result flag is read. A false
                // result just closes the progress dialog, with no message.
                ResponseData responseData = gson.fromJson(response, ResponseData.class);
                if (responseData.result) {
                    showUploadSuccessDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("testlog", "批量上传 " + error.getMessage());
                dismissProgressDialog();
                Toast.makeText(AlbumActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showUploadSuccessDialog() {
        // Not cancelable, by back or by a touch outside, so the OK button is the only way out, and
        // it also finishes the activity.
        final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_file_success, null);

        TextView okButton = (TextView) dialogView.findViewById(R.id.ok);
        okButton.setText("确定");

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        // The dialog is four fifths of the screen width: on a 1080-pixel-wide display it is 864
        // pixels wide, with its height wrapping the content.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenWidth * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(dialogView, lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    @Override
    public void initView() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap flips the selected flag of the file at that position, so a second tap deselects
        // it, and the grid is redrawn to show the change.
        LocalFile file = data.get(position);
        file.selected = !file.selected;
        adapter.notifyDataSetChanged();
    }

    private void setViewData() {
        // The MediaStore query runs off the UI thread. Only the redraw is posted back, after every
        // row has been added.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getFileList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Only id, file path and size are read into each LocalFile.
     */
    private final static String[] MEDIA_DATA_COLUMNS = new String[] {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE
    };

    private void getFileList() {
        try {
            // Sorted by modification date, descending, so the newest pictures come first.
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MEDIA_DATA_COLUMNS, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

            // A null or empty cursor leaves data unchanged, and a non-null cursor is closed after
            // reading.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    LocalFile file = new LocalFile();
                    file.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    file.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    file.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    data.add(file);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Any exception from the query or from reading rows turns into the settings dialog.
            // Rows added before it stay in data.
            showOpenSettingDialog();
        }
    }

    private void showOpenSettingDialog() {
        // Posted to the UI thread because getFileList calls this from its background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AppCompatDialog dialog = new AppCompatDialog(AlbumActivity.this, R.style.no_title_dialog);
                View dialogView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.dialog_common, null);
                ((TextView) dialogView.findViewById(R.id.title)).setText("提示");
                ((TextView) dialogView.findViewById(R.id.message)).setText("读取相册失败，请尝试在手机应用权限管理中打开权限");

                TextView cancelButton = (TextView) dialogView.findViewById(R.id.cancel);
                TextView okButton = (TextView) dialogView.findViewById(R.id.ok);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the general system settings screen, not this app's own details
                        // page.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenWidth * 4 / 5,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setContentView(dialogView, lp);
                // Unlike the upload success dialog, this one can be closed with back or a touch
                // outside.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                dialog.show();
            }
        });
    }

    /**
     * 申请存储权限
     */
    private void requestStoragePermission() {
        // WRITE_EXTERNAL_STORAGE is the permission checked before the image list is read.
        int hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, the settings dialog appears
            // instead of a new request. Otherwise the system prompt is shown, and its answer
            // arrives in onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showOpenSettingDialog();
            } else {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_EXTERNAL_STORAGE);
            }
        } else {
            setViewData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CODE_EXTERNAL_STORAGE) {
            // An empty grantResults, which the system delivers when the request is interrupted,
            // counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setViewData();
            } else {
                showOpenSettingDialog();
            }
        }
    }
}
