/*
 * Shows and edits the signed-in user's profile (phone, nickname, signature and avatar), filled
 * from the UserConfig and AccountFxInfo singletons. A new avatar comes from a gallery pick or a
 * camera capture and always passes through the system crop activity. The cropped 180x180 bitmap is
 * saved to a temp file, and that file's path is stored in config.user_icon_l. The title-bar button
 * then checks which of user_icon_l and nickname_l are set, and either uploads the icon and
 * nickname through UploadUtil, renames only through AppActionImpl, or just closes. Upload
 * callbacks become Messages on handler, which shows the server reply and finishes with RESULT_OK
 * through message 888.
 */
package com.talsalia.guangdwk.fenxiao;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.guangdwk.MainActivity;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.bean.AccountFxInfo;
import com.talsalia.guangdwk.bean.JRegBean;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.fxnet.AppActionImpl;
import com.talsalia.guangdwk.fxnet.MMAlert;
import com.talsalia.guangdwk.fxnet.UserConfig;
import com.talsalia.guangdwk.fxnet.Util;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.GsonUtils;
import com.talsalia.guangdwk.tools.MD5;
import com.talsalia.guangdwk.tools.SPUtils;
import com.talsalia.guangdwk.tools.UploadUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.linphone.core.Log;

public class AccoutInfoActivity extends BaseActivity implements View.OnClickListener, UploadUtil.OnUploadProcessListener {
	private TextView accout_phone, accout_nick, accout_qianm;
	private RelativeLayout accout_name, accout_icon, qianm;
	private ImageView accout_logo;
	private TextView accout_commit;
	private AccountFxInfo afi;
	/**
	 * Shared config holds the committed phone and nickname plus the pending edits user_icon_l and
	 * nickname_l, which the done button reads.
	 */
	UserConfig config;
	/**
	 * Message codes for handler; the handler only acts on UPLOAD_FILE_DONE, while the other codes
	 * in this group fall through with no effect.
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;
	private static final int UPLOAD_INIT_PROCESS = 4;// 准备进度条
	private static final int UPLOAD_IN_PROCESS = 5;// 正在进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accoutinfo);
		config = UserConfig.getInstance();
		afi = AccountFxInfo.instace();
		initView();
		initData();
	}

	/**
	 * Re-reads the signature from SharedPreferences key "qianmin" on every resume, so a value
	 * stored while another screen was on top shows on return; an empty stored value keeps the
	 * current text.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			String qianmin = (String) SPUtils.get(this, "qianmin", "");
			if (!Util.isNull(qianmin)) {
				accout_qianm.setText(qianmin);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private ImageView mIvTitleLeft;

	@Override
	public void initView() {

		((TextView)findViewById(R.id.tv_title)).setText("个人资料");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);

		accout_phone = (TextView) findViewById(R.id.accout_phone);
		accout_nick = (TextView) findViewById(R.id.accout_nick);
		accout_qianm = (TextView) findViewById(R.id.accout_qianm);
		accout_commit = (TextView) findViewById(R.id.iv_title_right2);
		accout_commit.setVisibility(View.VISIBLE);
		accout_commit.setText("完成");

		accout_name = (RelativeLayout) findViewById(R.id.accout_name);
		accout_icon = (RelativeLayout) findViewById(R.id.accout_icon);
		qianm = (RelativeLayout) findViewById(R.id.qianm);
		accout_logo = (ImageView) findViewById(R.id.accout_logo);

		accout_commit.setOnClickListener(this);
		accout_name.setOnClickListener(this);
		accout_icon.setOnClickListener(this);
		qianm.setOnClickListener(this);
	}

	/**
	 * The avatar is loaded only when the icon string is longer than 10 characters, so empty or
	 * very short values leave the layout's default image.
	 */
	public void initData() {
		accout_phone.setText(config.phone);
		if (!Util.isNull(afi.nickname)) {
			accout_nick.setText(afi.nickname);
		}
		if (afi.icon != null && afi.icon.length() > 10) {
			try {
				Picasso.with(this).load(afi.icon).fit().centerCrop().into(accout_logo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.iv_title_left:
			finish();
			break;

		case R.id.accout_icon:
			selectImg();
			break;
		case R.id.accout_name:
			Intent intent = new Intent(this, SettingUserInfoActivity.class);
			startActivityForResult(intent, GETNAME);
			break;

		case R.id.qianm:
			Intent intent2 = new Intent(this, SettingQianMinActivity.class);
			startActivity(intent2);

			break;
		// 完成(更改)
		case R.id.iv_title_right2:
			// Four cases: nothing pending closes after 200 ms via 888; icon and name are uploaded
			// together; icon only is uploaded with the current nickname; name only goes through
			// LoadHttp with no file upload.
			if (Util.isNull(config.user_icon_l) && Util.isNull(config.nickname_l)) {
				handler.sendEmptyMessageDelayed(888, 200);
			} else if (!Util.isNull(config.user_icon_l) && !Util.isNull(config.nickname_l)) {
				toUploadFile();
			} else if (!Util.isNull(config.user_icon_l) && Util.isNull(config.nickname_l)) {
				// The multipart form always carries a nickname, so an icon-only change resends the
				// existing nickname.
				config.nickname_l = config.nickname;
				toUploadFile();
			} else if (Util.isNull(config.user_icon_l) && !Util.isNull(config.nickname_l)) {
				LoadHttp(getApplicationContext(), config.nickname_l);
			}
			break;

		}
	}

	/* 上传头像和昵称 */
	private void toUploadFile() {

		// agent_id is looked up in the raw properties resource aicall under a key taken from a
		// string resource.
		String agent_id = Common.getValueForPro(getResources().openRawResource(R.raw.aicall),
				this.getString(R.string.setting_reg_agent_id));
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "FX_UPLOADUSER");
		params.put("phone", config.phone);
		params.put("agent_id", agent_id);
		// The code field is the MD5 of phone, a fixed salt and agent_id, joined in that order;
		// changing the order or any part changes the digest.
		params.put("code", MD5.toMD5(config.phone + "YOUR_SIGN_SALT" + agent_id));
		params.put("nickname", config.nickname_l);
		// Sends the file at user_icon_l as form field "usericon"; progress and completion come
		// back through this activity's UploadUtil listener methods.
		uploadUtil.uploadFile(config.user_icon_l, "usericon", "http://service.example/icallApi.php", params);

	}

	/**
	 * Request codes told apart in onActivityResult; FILE_NAME serves as both the camera's output
	 * file and the saved crop's name.
	 */
	public static final int GETICON_LOCAL = 800;// 调用本地相册
	public static final int GETICON_CAMERA = 801;
	public static final int TO_SELECT_PHOTO = 3;
	public static final int CUT_PIC = 999;
	public static final int GETNAME = 1000;
	private static final String FILE_NAME = "header.jpg";

	/**
	 * 选择图片
	 * 
	 */
	private void selectImg() {
		MMAlert.showAlert(this, "", getResources().getStringArray(R.array.camer_item), null,
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							getImageFromGallery();
							break;
						case 1:
							getImageFromCamera();
							break;

						default:
							break;
						}

					}
				});
	}

	/**
	 * The camera writes the full image to external storage /data/header.jpg; doChoose falls back
	 * to that path when the result intent carries no uri.
	 */
	private void getImageFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File out = new File(Environment.getExternalStorageDirectory() + "/data/", FILE_NAME);
		Uri uri = Uri.fromFile(out);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, GETICON_CAMERA);
	}

	private void getImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, GETICON_LOCAL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bitmap mBitmap = null;

			switch (requestCode) {
			case GETICON_LOCAL:
				doChoose(true, data);
				break;

			case GETICON_CAMERA:
				doChoose(false, data);
				break;

			// Because startPhotoZoom sets return-data, the cropped bitmap arrives in the "data"
			// extra. The code shows it, deletes the camera capture file and saves the bitmap as a
			// temp file whose path becomes user_icon_l.
			case CUT_PIC:
				if (resultCode == RESULT_OK) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						accout_logo.setImageBitmap(null);
						if (mBitmap != null && !mBitmap.isRecycled()) {
							mBitmap.recycle();
						}
						mBitmap = extras.getParcelable("data");
						accout_logo.setImageBitmap(mBitmap);
						// 删除
						File file = new File(Environment.getExternalStorageDirectory() + "/data/" + FILE_NAME);
						if (file != null && file.exists()) {
							file.delete();
						}
						config.user_icon_l = Util.saveTempBitmap(mBitmap, FILE_NAME);
					}
				}

				break;

			// Returning from SettingUserInfoActivity shows the pending nickname only if one was
			// set.
			case GETNAME:
				if (!Util.isNull(config.nickname_l)) {
					accout_nick.setText(config.nickname_l);
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Gallery results always go through originalImage; camera results do too when they carry a
	 * uri, otherwise the file the camera was told to write is cropped.
	 */
	private void doChoose(boolean isGallery, Intent data) {
		if (isGallery) {
			originalImage(data);
		} else {
			if (data != null && data.getData() != null) {
				originalImage(data);
			} else {
				String path = Environment.getExternalStorageDirectory() + "/data/" + FILE_NAME;
				// The suffix runs from the first '.' in the whole path; for
				// /storage/emulated/0/data/header.jpg this gives ".jpg", and cropping starts only
				// if Util.isPic accepts it.
				String hz = path.substring(path.indexOf("."), path.length());
				if (Util.isPic(hz)) {
					startPhotoZoom(Uri.fromFile(new File(path)));
				}
			}
		}
	}

	/**
	 * A uri without an authority is treated as a plain file path; otherwise MediaStore is asked
	 * for the DATA column to get the file path and its extension.
	 */
	private void originalImage(Intent data) {
		Uri uri = data.getData();
		if (TextUtils.isEmpty(uri.getAuthority())) {
			String path = uri.getPath();
			String hz = path.substring(path.lastIndexOf("."), path.length());
			if (Util.isPic(hz)) {
				startPhotoZoom(uri);
			}
		} else {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = cursor.getString(column);
				cursor.close();
				if (path == null) {
					// Newer galleries give no file path: the picked image is cropped from its uri.
					startPhotoZoom(data.getData());
					return;
				}
				// The suffix after the last '.', e.g. ".png" for /sdcard/a/b.png, must pass
				// Util.isPic before the crop starts.
				String hz = path.substring(path.lastIndexOf("."), path.length());
				if (Util.isPic(hz)) {
					startPhotoZoom(data.getData());
				}
			}
		}

	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		// return-data makes the crop activity hand back the bitmap itself, which the CUT_PIC
		// branch reads from the extras.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PIC);
	}

	/**
	 * Created with the activity, so its messages run on the main thread; this lets upload
	 * callbacks touch views and finish the activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case UPLOAD_FILE_DONE: // 上传结束
				String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时：" + UploadUtil.getRequestTime() + "秒";
				String re = (String) msg.obj;
				try {
					// The body must be JSON with an int "code" and a string "msg". The msg is
					// always shown, and a body that isn't JSON or lacks either key gives the
					// network-failure toast instead.
					JSONObject jo = new JSONObject(re);
					int code = jo.getInt("code");
					String err = jo.getString("msg");
					Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
					if (code == 1) {
						// When code is 1, message 1009 goes to MainActivity's static handler, and
						// 400 ms later message 888 finishes this screen with RESULT_OK.
						MainActivity.mHandler.sendMessage(MainActivity.mHandler
								.obtainMessage(1009, null));
						
						handler.sendEmptyMessageDelayed(888, 400);
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
				}

				break;

			case 888:
				setResult(RESULT_OK);
				finish();
				break;

			case UPLOAD_INIT_PROCESS:
				break;
			case UPLOAD_IN_PROCESS:
				break;
			case TO_UPLOAD_FILE: // 准备提交数据
				break;
			case TO_SELECT_PHOTO:
				break;
			// Any message code not listed above, for example 6, is reported to the user as an
			// upload failure.
			default:
				Toast.makeText(getApplicationContext(), "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Each UploadUtil callback is wrapped in a Message and passed to handler, so the UI work
	 * happens there and not on the calling thread.
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}

	/**
	 * Used when only the nickname changed. On code 1 it also sends the name to the second
	 * endpoint, commits nickname_l into config.nickname and finishes after 300 ms. A reply that
	 * can't be parsed shows nothing.
	 */
	public void LoadHttp(Context context, final String nickname) {

		AppActionImpl aai = new AppActionImpl(context);
		aai.SetFxUserName(nickname, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject jsonObject) {
					JRegBean jrb = GsonUtils.getPerson(jsonObject, JRegBean.class);
					if (jrb != null) {
						Toast.makeText(AccoutInfoActivity.this.getApplicationContext(), jrb.getMsg(), Toast.LENGTH_SHORT).show();
						if (jrb.getCode() == 1) {
							Log.i("testlog", "老-修改姓名");
							accountRealNameUpdate(nickname);
							config.nickname = config.nickname_l;

							handler.sendEmptyMessageDelayed(888, 300);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("erorr", error.toString());
					Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
				}
			});

	}
	
	/**
	 * Sends the same name through HttpRequestFactory and logs the reply; its result doesn't change
	 * what this screen does.
	 */
	private void accountRealNameUpdate(String name) {

		HttpRequestFactory.accountRealNameUpdate(name, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				android.util.Log.i("testlog", "新-修改姓名 " + json);
				ResponseData response = new Gson().fromJson(json, ResponseData.class);
				if (response.result) {
					
				}
			}
		});
	}

}
