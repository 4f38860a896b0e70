/*
 * Lets the user type a personal signature, saves it through SPUtils under the key qianmin, then
 * closes. The back icon closes without saving, and blank input is refused with a toast.
 */
package com.talsalia.guangdwk.fenxiao;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.fxnet.Util;
import com.talsalia.guangdwk.tools.SPUtils;

public class SettingQianMinActivity extends BaseActivity implements View.OnClickListener {
	private EditText user_qianm;
	private TextView user_commit;
	ImageView mIvTitleLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingqianmin);
		
		// initView looks up views, so it must follow setContentView.
		initView();
	}
	@Override
	public void initView() {
		((TextView)findViewById(R.id.tv_title)).setText("个性签名");
		mIvTitleLeft = (ImageView)findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		user_commit = (TextView)findViewById(R.id.iv_title_right2);
		user_commit.setVisibility(View.VISIBLE);
		user_commit.setText("保存");
		user_qianm = (EditText)findViewById(R.id.user_qianm);
		user_commit.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_title_left:
			SettingQianMinActivity.this.finish();
			break;
		case R.id.iv_title_right2:
			// Trimming first makes input of only spaces count as empty, so it is refused and
			// nothing is stored.
			String qianm = user_qianm.getText().toString().trim();
			if (Util.isNull(qianm)) {
				Toast.makeText(SettingQianMinActivity.this,"请输入签名!",Toast.LENGTH_LONG).show();
			}else{
				// No result is set before finishing, so the caller gets RESULT_CANCELED and must
				// read the stored value itself.
				SPUtils.put(this, "qianmin", qianm);
				SettingQianMinActivity.this.finish();
			}
			break;
		default:
			break;
		}
	}

}
