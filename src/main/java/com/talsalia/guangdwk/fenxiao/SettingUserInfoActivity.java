/*
 * Lets the user enter a nickname and, on save, writes it into the shared UserConfig field
 * nickname_l and finishes with RESULT_OK. Nothing is stored persistently here. The back icon
 * finishes with no result set. config is fetched in onCreate before initView so the save handler
 * can use it.
 */
package com.talsalia.guangdwk.fenxiao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.fxnet.UserConfig;
import com.talsalia.guangdwk.fxnet.Util;

public class SettingUserInfoActivity extends BaseActivity implements View.OnClickListener{
	private EditText user_name;
	private	 TextView user_commit;
	private TextView back_btn;
	private UserConfig config;
	ImageView mIvTitleLeft;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settinguserinfo);
		config = UserConfig.getInstance();
		initView();
	}
	@Override
	public void initView() {
		((TextView)findViewById(R.id.tv_title)).setText("设置昵称");
		mIvTitleLeft = (ImageView)findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);

		user_commit =(TextView)findViewById(R.id.iv_title_right2);
		user_commit.setVisibility(View.VISIBLE);
		user_commit.setText("保存");
		user_name =(EditText)findViewById(R.id.user_name);
		user_commit.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_title_left:
			SettingUserInfoActivity.this.finish();
			break;
		case R.id.iv_title_right2:
			// Whitespace-only input trims to empty and is refused with a short toast, leaving
			// config unchanged and the screen open.
			String name = user_name.getText().toString().trim();
			if (Util.isNull(name)) {
				Toast.makeText(SettingUserInfoActivity.this,"请输入昵称!",Toast.LENGTH_SHORT).show();
			}else{
				// Only the in-memory singleton changes; RESULT_OK tells the caller a new nickname
				// is there to read.
				config.nickname_l = name;
				setResult(Activity.RESULT_OK);
				SettingUserInfoActivity.this.finish();
			}
			break;
		default:
			break;
		}
	}
}
