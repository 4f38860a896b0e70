/*
 * Launch screen that decides which screen follows startup. It copies the stored phone, password
 * and first-launch flag into Common and writes a preference flag. When a mobile and password are
 * saved under the new-user keys, it logs in over HTTP and stores the returned user on the
 * application. Otherwise, after a two-second delay, it opens the main screen when the older phone
 * or password values are stored, and the login screen when neither is. In every branch the
 * activity finishes itself after starting the next screen.
 */
package com.talsalia.guangdwk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.UI.activity.login.LoginActivity;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.NewUser;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.SPUtils;

public class MyLauncherActivity extends Activity {
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		Common.myPhone = (String) SPUtils.get(this, "user_phone", "");
		Common.myPassword = (String) SPUtils.get(this, "user_psw", "");
		Common.is_first_launch = (Boolean) SPUtils.get(this, "is_first_launch", true);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.edit().putString("shenji","1").commit();
		String mobile = (String) SPUtils.get(this, "new_user_mobile", "");
		String password = (String)SPUtils.get(this, "new_user_password", "");
		if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)) {
			Log.i("testlog", "MyLauncherActivity登录 " + mobile);
			// A reply with a user token opens the main screen; a refusal or a failed request opens
			// the login screen.
			HttpRequestFactory.login(mobile, password, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.i("testlog", "MyLauncherActivity登录 " + response);
					// newUser is replaced even on a refusal: a null parse result or a reply
					// without data clears any earlier user.
					ResponseData<NewUser> json = new Gson().fromJson(response, new TypeToken<ResponseData<NewUser>>(){}.getType());
					MyApplication.getInstance().newUser = json == null ? null : json.data;
					boolean loggedIn = json != null && json.data != null && !TextUtils.isEmpty(json.data.userToken);
					Intent intent = new Intent(MyLauncherActivity.this, loggedIn ? MainActivity.class : LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					startActivity(new Intent(MyLauncherActivity.this, LoginActivity.class));
					finish();
				}
			});
		} else {
			mHandler = new Handler();
			// Waits 2000 ms before choosing the next screen, so the loading layout stays visible.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					// Login opens only when both values are empty; if either one is present, the
					// main screen opens without checking it against the server.
					if(TextUtils.isEmpty(Common.myPhone) && TextUtils.isEmpty(Common.myPassword)){
						Intent intent = new Intent(MyLauncherActivity.this, LoginActivity.class);
						startActivity(intent);
					}else {
						Intent intent = new Intent(MyLauncherActivity.this, MainActivity.class);
						startActivity(intent);
					}
					finish();
				}
			}, 2000);
		}
    }
}
