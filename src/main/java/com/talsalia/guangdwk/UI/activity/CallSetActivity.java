/*
 * Settings screen where the user picks one dial mode from three toggles and switches a separate
 * show-call-type preference. initData reads the stored mode from ConfigManager and checks the
 * matching toggle. The shared listener then keeps the three mode toggles mutually exclusive and
 * saves the chosen mode on each change. The fourth toggle writes its state straight to the default
 * SharedPreferences.
 */
package com.talsalia.guangdwk.UI.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.linpone.ConfigManager;

/**
 * 拨打设置
 */
public class CallSetActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private ToggleButton checked_1;
	private ToggleButton checked_2;
	private ToggleButton checked_3;
	private ToggleButton checked_4;
	private ImageView back_btn;
	/**
	 * Mode saved through ConfigManager: 1, 2 or 4, where 4 stands for any stored value other than
	 * 1 or 2.
	 */
	private int type = 0;
	private int id = 0;
	private ConfigManager configManager;
	private SharedPreferences.Editor editor;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callset);
		share = PreferenceManager.getDefaultSharedPreferences(this);
		editor = share.edit();
		// initView must run first: initData checks the toggles that initView looks up, and each
		// check fires the listener attached there.
		initView();
		initData();
	}

	private void initData() {
		// Created before any toggle is checked, because setChecked below fires onCheckedChanged,
		// which calls configManager.setDialMode. For example, a stored mode of 0 falls to default,
		// checks checked_3, and the listener saves 4 back.
		configManager = new ConfigManager(getApplicationContext());
		switch (configManager.getDialMode()) {
		// 直播
		case 1:
			type = 1;
			checked_1.setChecked(true);
			id = R.id.checked_1;
			break;
		// 回播（呼叫类型）
		case 2:
			type = 2;
			checked_2.setChecked(true);
			id = R.id.checked_2;
			break;
		// 默认拨号模式
		default:
			type = 4;
			checked_3.setChecked(true);
			id = R.id.checked_3;
			break;
		}
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("拨打设置");
		back_btn = (ImageView) findViewById(R.id.iv_title_left);
		back_btn.setImageResource(R.drawable.icon_back);
		back_btn.setOnClickListener(this);
		checked_1 = (ToggleButton) findViewById(R.id.checked_1);
		checked_2 = (ToggleButton) findViewById(R.id.checked_2);
		checked_3 = (ToggleButton) findViewById(R.id.checked_3);
		checked_4 = (ToggleButton) findViewById(R.id.checked_4);
		checked_1.setOnCheckedChangeListener(this);
		checked_2.setOnCheckedChangeListener(this);
		checked_3.setOnCheckedChangeListener(this);
		// Attached before the restore below, so restoring the state also commits it.
		checked_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				editor.putBoolean(getString(R.string.pref_show_num_calltype),
						isChecked);
				editor.commit();
			}
		});

		// Defaults to true when the preference has never been saved.
		checked_4.setChecked(share.getBoolean(
				getString(R.string.pref_show_num_calltype), true));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one toggle unchecks the other two, and their callbacks arrive with isChecked
		// false and change nothing. The checked toggle is made unclickable, so tapping it again
		// cannot leave no mode selected.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.checked_1:
				cleanClickable();
				checked_1.setClickable(false);
				checked_2.setChecked(false);
				checked_3.setChecked(false);
				type = 1;
				id = R.id.checked_1;
				break;
			case R.id.checked_2:
				cleanClickable();
				checked_1.setChecked(false);
				checked_2.setClickable(false);
				checked_3.setChecked(false);
				type = 2;
				id = R.id.checked_2;
				break;
			case R.id.checked_3:
				cleanClickable();
				checked_1.setChecked(false);
				checked_2.setChecked(false);
				checked_3.setClickable(false);
				type = 4;
				id = R.id.checked_3;
				break;
			}
		}
		// Runs for unchecks too, which only re-saves the current type.
		configManager.setDialMode(type);
	}

	/**
	 * Re-enables tapping on all three toggles before the newly chosen one is locked.
	 */
	public void cleanClickable() {
		checked_1.setClickable(true);
		checked_2.setClickable(true);
		checked_3.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			CallSetActivity.this.finish();
			break;
		}
	}
}
