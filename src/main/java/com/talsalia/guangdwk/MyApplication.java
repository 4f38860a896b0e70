/*
 * Sets up process-wide state once when the app starts and exposes it through static fields and a
 * static instance getter. onCreate records the screen size and a storage root in Common, loads
 * preferences and user config, prepares a sound pool, creates the caller-location database, builds
 * the call-log and contact models, and asks their presenters to initialise and request data. The
 * HTTP request queue is built lazily. Code that reads getInstance or the static fields depends on
 * onCreate having already run.
 */
package com.talsalia.guangdwk;

import android.app.Application;
import android.content.AsyncQueryHandler;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talsalia.guangdwk.bean.ContactInfo;
import com.talsalia.guangdwk.business.model.City;
import com.talsalia.guangdwk.business.model.NewUser;
import com.talsalia.guangdwk.db.CallerLocDbOpenHelper;
import com.talsalia.guangdwk.fxnet.UserConfig;
import com.talsalia.guangdwk.mode.CalllogMode;
import com.talsalia.guangdwk.mode.ContactMode;
import com.talsalia.guangdwk.presenter.PresenterCalllog;
import com.talsalia.guangdwk.presenter.PresenterContact;
import com.talsalia.guangdwk.service.PreloadingLogo;
import com.talsalia.guangdwk.skin.MyPreference;
import com.talsalia.guangdwk.tools.Common;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends Application {

	public static MyApplication mInstance;
	public static MyPreference mPreference;
	public ArrayList<ContactInfo> mContactInfoList;
	public static SoundPool mSoundPool;
	public static HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
	public static CalllogMode calllog;
	public static ContactMode contact;
	public NewUser newUser;
	public String getToken() {
		// Returns an empty string rather than throwing while newUser is unset; MyLauncherActivity
		// assigns newUser after a login reply.
		return newUser == null ? "" : newUser.userToken;
	}

	public City selectedCity;
	public static final String IN_COMING_CALLING_ACTION = "com.common.in.coming.calling.action";
	public static final String DIAL_CALL_BAR_TAG = "DialCallBar";
	private Handler mHandler;

	private RequestQueue mRequestQueue;

	private AsyncQueryHandler mAsyncQueryHandler;
	public View mCallPhoneWidget;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that everything created later in onCreate can already reach the
		// application through getInstance.
		mInstance = this;
		mHandler = new Handler();
		mContactInfoList = new ArrayList<ContactInfo>();
		
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		DisplayMetrics dm = this.getApplicationContext().getResources()
				.getDisplayMetrics();
		Common.mHeightPixels = dm.heightPixels;
		Common.mWidthPixels = dm.widthPixels;
		mCallPhoneWidget = LayoutInflater.from(this).inflate(
				R.layout.widget_callphone, null);

		// Uses the external storage path when it is mounted and falls back to the app's private
		// files directory otherwise.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Common.mRootDirPath = Environment.getExternalStorageDirectory()
					.getPath();
		} else {
			Common.mRootDirPath = getFilesDir().getPath();
		}

		mPreference = new MyPreference(getApplicationContext());
		UserConfig.getInstance().getUserConfig(getApplicationContext());

		// 声音池
		mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundMap.put(1, mSoundPool.load(getApplicationContext(), R.raw.dtmf2, 1));
		CallerLocDbOpenHelper openHelper = new CallerLocDbOpenHelper(getApplicationContext());
		openHelper.createDataBase();


		//加载所有通话记录
		try {
			calllog = new CalllogMode(this);
			contact = new ContactMode(this);
			new PreloadingLogo(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		PresenterCalllog presenterCalllog = PresenterCalllog.getInstance(this);
		presenterCalllog.onInit();
		presenterCalllog.requestEvent();

		PresenterContact presenterContact = PresenterContact.getInstance(this);
		presenterContact.onInit();
		presenterContact.requestEvent();


		// 初始化 ShareSDK
		ShareSDK.initSDK(this);

	}
	public static MyApplication getInstance() {
		return mInstance;
	}

	/**
	 * Built on the first call and reused for every later call.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}
}
