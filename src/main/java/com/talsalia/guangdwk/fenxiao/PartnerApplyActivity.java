/*
 * Shows either a partner application form or a partner dashboard, picked once in initView from the
 * shared AccountFxInfo singleton's ispartner flag. On each resume a shared Handler runs initData
 * 1.5 s later. initData fills the header and, for partners who are online, calls LoardPartnerData,
 * whose server lists initPartnerCenter turns into points on three LineView charts. On the apply
 * path, three checkboxes act as a single choice stored in mType; ApplyUp validates the form and
 * loardApply submits it. onDestroy clears the handler so no delayed refresh or finish runs after
 * the activity is gone.
 */
package com.talsalia.guangdwk.fenxiao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.UI.view.LineView;
import com.talsalia.guangdwk.UI.widget.RoundImageView;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.bean.AccountFxInfo;
import com.talsalia.guangdwk.bean.Partner;
import com.talsalia.guangdwk.bean.PartnerData;
import com.talsalia.guangdwk.fxnet.AppActionImpl;
import com.talsalia.guangdwk.fxnet.UserConfig;
import com.talsalia.guangdwk.fxnet.Util;
import com.talsalia.guangdwk.linpone.NetWorkUtils;
import com.talsalia.guangdwk.tools.GsonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerApplyActivity extends BaseActivity implements View.OnClickListener{
	private LineView line_sales;
	private LineView line_order;
	private LineView line_member;
	private LinearLayout ll_apply;
	private LinearLayout ll_center;
	private RelativeLayout rl_withdrawal;
	private CheckBox cb_province;
	private CheckBox cb_city;
	private CheckBox cb_county;
	private TextView tv_app_up;
	private TextView tv_all_price;
	private TextView tv_all_order;
	private TextView tv_all_member;
	private EditText ed_apply_name;
	private EditText ed_apply_phone;
	private LinearLayout recommed_info;
	private TextView user_nickname;
	private TextView user_phone;
	private RoundImageView mine_logo;
	private TextView tv_withdrawal_num;
	private TextView tv_titile;
	private AccountFxInfo afi;
	private UserConfig config;
	private String apply_name;
	private String apply_phone;
	private RelativeLayout rl_back;
	/**
	 * Selected applicant type: -1 when nothing is chosen, otherwise 1, 2 or 3 from the province,
	 * city and county boxes; it is sent with the application.
	 */
	public int mType=-1;
	/**
	 * These three lists are replaced wholesale by the server lists in LoardPartnerData, and each
	 * entry's count becomes one chart point.
	 */
	private List<Partner> sale = new ArrayList<Partner>();
	private List<Partner> order = new ArrayList<Partner>();
	private List<Partner> member = new ArrayList<Partner>();
	/**
	 * Request code for AccoutInfoActivity; onActivityResult matches it to refresh the header after
	 * the account screen closes.
	 */
	public static int SETUSER_ICON = 5001;
	/**
	 * Created in onCreate and used for the delayed initData and the delayed finish; onDestroy
	 * removes every pending callback on it.
	 */
	private Handler handler;
	 ImageView mIvTitleLeft;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a RESULT_OK return from the account screen triggers a refresh; any other result
        // just goes to super.
        if (SETUSER_ICON == requestCode && resultCode == RESULT_OK)
        {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Every resume queues its own refresh 1.5 s later, so quick resumes can stack several
    	// initData calls.
    	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initData();
			}
		}, 1500);
    }
    @Override
    protected void onDestroy() {
    	handler.removeCallbacksAndMessages(null);
    	super.onDestroy();
    }
    private void initData() {
    	user_phone.setText(UserConfig.getInstance().phone);
		  // Only icon strings longer than five characters are loaded; Picasso shows drawable aa
		  // while loading and on error, and shorter strings leave the view unchanged.
		  if(afi.icon.length()>5){
		        try {
		        	Picasso.with(this).load(afi.icon)
	                .error(R.drawable.aa)
	                .placeholder(R.drawable.aa)
	                .fit().centerCrop()
	                .into(mine_logo);
				} catch (Exception e) {
					e.printStackTrace();
				}
		        	

 }
		// The label is written only when level_name is present. An empty nickname is replaced by a
		// fixed default name. For example, nickname "A" with level "B" gives "A(B)".
		if (Util.isNull(afi.nickname)) {
			if(!Util.isNull(afi.level_name)){
			user_nickname.setText("求美名"+"("+afi.level_name+")");
			}
		} else {
			if(!Util.isNull(afi.level_name)){
				user_nickname.setText(afi.nickname+"("+afi.level_name+")");
			}
		}
		// Dashboard figures are requested only for partners with a network connection; everyone
		// else gets just the header.
		if(NetWorkUtils.isNetWorkAvailable(getApplicationContext())&&afi.ispartner){
			LoardPartnerData();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partner_layout);
		// afi must be assigned before initView, because initView reads afi.ispartner to choose the
		// panel.
		afi = AccountFxInfo.instace();
		config = UserConfig.getInstance();
		handler = new Handler();
		initView();
	}
	@Override
	public void initView() {
		tv_titile = (TextView) findViewById(R.id.tv_title);
		 mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
			mIvTitleLeft.setImageResource(R.drawable.icon_back);
	        mIvTitleLeft.setOnClickListener(this);
		ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
		ll_center = (LinearLayout) findViewById(R.id.ll_center);
		rl_withdrawal = (RelativeLayout) findViewById(R.id.rl_withdrawal);
		recommed_info = (LinearLayout) findViewById(R.id.recommed_info);
		user_nickname = (TextView) findViewById(R.id.user_nickname);
		user_phone = (TextView) findViewById(R.id.user_phone);
		tv_withdrawal_num=  (TextView) findViewById(R.id.tv_withdrawal_num);
		mine_logo = (RoundImageView) findViewById(R.id.mine_logo);
		cb_province = (CheckBox) findViewById(R.id.cb_province);
		cb_city = (CheckBox) findViewById(R.id.cb_city);
		cb_county = (CheckBox) findViewById(R.id.cb_county);
		ed_apply_name = (EditText) findViewById(R.id.ed_apply_name);
		ed_apply_phone = (EditText) findViewById(R.id.ed_apply_phone);
		tv_app_up = (TextView) findViewById(R.id.tv_app_up);
		initLineView();
		initCheck();
		// The panel is chosen only here. If ispartner later flips while the activity is alive,
		// initData starts loading dashboard data, but the apply form stays visible.
		if (!afi.ispartner) {
			tv_titile.setText("合伙人申请");
			rl_withdrawal.setVisibility(View.GONE);
			tv_withdrawal_num.setVisibility(View.GONE);
			ll_apply.setVisibility(View.VISIBLE);
			ll_center.setVisibility(View.GONE);
		} else {
			tv_titile.setText("合伙人管理中心");
			rl_withdrawal.setVisibility(View.VISIBLE);
			tv_withdrawal_num.setVisibility(View.VISIBLE);
			ll_apply.setVisibility(View.GONE);
			ll_center.setVisibility(View.VISIBLE);
		}
		rl_withdrawal.setOnClickListener(this);
		mine_logo.setOnClickListener(this);
		tv_app_up.setOnClickListener(this);
	}
	private void initLineView() {
		tv_all_price = (TextView) findViewById(R.id.tv_all_price);
		tv_all_order = (TextView) findViewById(R.id.tv_all_order);
		tv_all_member = (TextView) findViewById(R.id.tv_all_member);
		line_sales = (LineView) findViewById(R.id.line_sales);
		line_order = (LineView) findViewById(R.id.line_order);
		line_member = (LineView) findViewById(R.id.line_member);
		ArrayList<String> strList = new ArrayList<String>();
		// The x-axis labels run 1日 to 7日 and are shared by all three charts.
		for (int i = 0; i < 7; i++) {
			strList.add(i + 1 + "日");
		}
		line_sales.setBottomTextList(strList);
		line_order.setBottomTextList(strList);
		line_member.setBottomTextList(strList);
	}

	private void initCheck() {
		// Checking one box unchecks the other two, whose listeners then fire with false. Because
		// mType already holds the new value, their reset branches do nothing. For example, with
		// province checked (mType 1), tapping city sets mType to 2 and unchecks province;
		// province's listener sees 2, not 1, so 2 stays. Unchecking the selected box returns mType
		// to -1.
		cb_province.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mType=1;
					cb_county.setChecked(false);
					cb_city.setChecked(false);
				} else if (mType == 1) {
					mType = -1;
				}
			}
		});
		cb_city.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mType=2;
					cb_province.setChecked(false);
					cb_county.setChecked(false);
				} else if (mType == 2) {
					mType = -1;
				}
			}
		});
		cb_county.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mType=3;
					cb_city.setChecked(false);
					cb_province.setChecked(false);
				} else if (mType == 3) {
					mType = -1;
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			this.finish();
			break;
		case R.id.mine_logo:
		case R.id.recommed_info:
			Intent intent = new Intent(this,AccoutInfoActivity.class);
			startActivityForResult(intent, SETUSER_ICON);
			break; 	
		case R.id.tv_app_up:
			ApplyUp();
			break;
		case R.id.rl_withdrawal:
			// Opens TestCodeActivity with the is_agent extra set to 3.
			Intent withdrawalIntent = new Intent(this, TestCodeActivity.class);
			withdrawalIntent.putExtra("is_agent", 3);
			startActivity(withdrawalIntent);
			break;
		}

	}

	private void ApplyUp() {
		apply_name = ed_apply_name.getText().toString();
		apply_phone = ed_apply_phone.getText().toString();
		// Checks run in order (type, name, phone) and stop at the first failure with a toast. Only
		// an exactly empty string is rejected, so spaces count as input. With no network, nothing
		// happens.
		if(mType==-1){
			Toast.makeText(this, "请选择会员类型", Toast.LENGTH_SHORT).show();
		}else if (apply_name.equals("")) {
			Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
		} else if (apply_phone.equals("")) {
			Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
		} else if(NetWorkUtils.isNetWorkAvailable(getApplicationContext())){
			loardApply();
		}
	}

	/**
	 * Copies each Partner's count into a list in server order; the number of points follows the
	 * server lists, not the seven labels.
	 */
	protected void initPartnerCenter() {
		ArrayList<Integer> saleList = new ArrayList<Integer>();
		ArrayList<Integer> orderList = new ArrayList<Integer>();
		ArrayList<Integer> memberList = new ArrayList<Integer>();
		for(int i=0;i<sale.size();i++){
			Integer count = sale.get(i).getCount();
			saleList.add(count);
		}
		for(int i=0;i<order.size();i++){
			Integer count = order.get(i).getCount();
			orderList.add(count);
		}
		for(int i=0;i<member.size();i++){
			Integer count = member.get(i).getCount();
			memberList.add(count);
		}
		line_sales.setDataList(saleList);
		line_order.setDataList(orderList);
		line_member.setDataList(memberList);
	}

	private void loardApply() {
		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		aai.ApplyPartner(apply_name, apply_phone,mType, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				try {
					// Code 1 means accepted: a toast shows and finish runs 2 s later through the
					// shared handler. Any other code shows the server's msg. A missing key throws
					// JSONException, which is caught and printed.
					if (arg0.getInt("code") == 1) {
						Toast.makeText(getApplicationContext(), "提交成功，请耐心等待审核",
								Toast.LENGTH_SHORT).show();
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								finish();
							}
						}, 2000);
					} else {
						Toast.makeText(getApplicationContext(),
								arg0.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(getApplicationContext(), "请求失败，请稍候再试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void LoardPartnerData() {
		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		aai.GetPartnerData(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {
					// If parsing yields null or a code other than 1, every view is left as it was.
					// Any exception from parsing or the getters is caught and printed.
					PartnerData pd = GsonUtils.getPerson(arg0,PartnerData.class);
					if (pd != null&&pd.getCode() == 1) {
						tv_withdrawal_num.setText("会员佣金："+pd.getData().getCash());
						// The cash value is also stored as a string on the shared account info
						// singleton, where other readers of afi see it.
						afi.c_cash=String.valueOf(pd.getData().getCash());
						tv_all_price.setText("累計銷售額："+pd.getData().getAllPrice());
						tv_all_order.setText("累計訂單數："+pd.getData().getAllDeal());
						tv_all_member.setText("累計會員："+pd.getData().getAllChild());
						sale = pd.getData().getDailyPrice();
						order = pd.getData().getDailyDeal();
						member = pd.getData().getDailyChild();
						initPartnerCenter();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
