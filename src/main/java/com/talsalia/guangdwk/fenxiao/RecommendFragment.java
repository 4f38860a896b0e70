/*
 * Shows the signed-in account's page: phone, avatar, nickname, downline count and two cash amounts
 * read from the shared AccountFxInfo and UserConfig singletons, plus rows that open other screens.
 * onCreateView inflates once and keeps the view, running initView before initData because initData
 * writes into the widgets initView looks up. onResume asks the server whether the user is a
 * partner to update the upgrade label, then repaints from afi after 1.5 seconds. A successful
 * return from the profile screen repaints after 1 second. Logging out clears stored credentials
 * and restarts at the launcher.
 */
package com.talsalia.guangdwk.fenxiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.MainActivity;
import com.talsalia.guangdwk.MyLauncherActivity;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.UI.activity.WebActivity;
import com.talsalia.guangdwk.bean.AccountFxInfo;
import com.talsalia.guangdwk.fxnet.AppActionImpl;
import com.talsalia.guangdwk.fxnet.UserConfig;
import com.talsalia.guangdwk.fxnet.Util;
import com.talsalia.guangdwk.linpone.NetWorkUtils;
import com.talsalia.guangdwk.tools.SPUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inflated once and kept for the life of the fragment, so a recreated view reuses the same
	 * widgets and listeners.
	 */
	private View view;
	private TextView account_balance;
	private TextView account_commission;
	private TextView account_num;
	private ImageView mine_logo;
	private TextView tv_up;
	private RelativeLayout user_commission;
	private RelativeLayout agent_lower;
	private RelativeLayout account_cord;
	private RelativeLayout account_cash;
	private RelativeLayout account_manager;
	private RelativeLayout account_explain;
	private RelativeLayout account_extension;
	private RelativeLayout account_jiaming;
	private RelativeLayout account_member;
	private RelativeLayout account_charge;
	private AccountFxInfo afi;
	private TextView user_nickname;
	private TextView user_phone;
	private LinearLayout recommed_info;
	private ImageView mIvTitleLeft;
	private Boolean mPartner;
 /**
  * Shared user settings; only its phone is read here.
  */
 UserConfig config;
	/**
	 * Created in onCreateView on the main thread, so the delayed initData calls posted through it
	 * also run there.
	 */
	private Handler handler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Only the first call inflates and binds; later calls return the cached view, so initView
        // and initData run once here and later refreshes come from onResume.
        if (view == null) {
            view = inflater.inflate(R.layout.chatlist,container,false);
			// afi must be set before initView, which reads isagent and ispartner to choose the
			// upgrade label.
			config = UserConfig.getInstance();
			afi = AccountFxInfo.instace();
			handler = new Handler();
			initView(view);
			initData();
        }
        // 得到整个View视图布局，判断是否已经被添加到某一个父组件上
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view can have only one parent, so the cached view is detached from its old container;
        // attaching it again without this throws IllegalStateException.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

	private void initData() {
		user_phone.setText(config.phone);
		// An icon string of five characters or fewer counts as no icon, and the avatar keeps its
		// layout image.
		if(afi.icon.length()>5){
			try {
				// R.drawable.aa shows while loading and on failure, and the image is cropped to
				// fill the view; the catch covers only exceptions thrown while building the
				// request.
				Picasso.with(getActivity()).load(afi.icon).error(R.drawable.aa).placeholder(R.drawable.aa).fit().centerCrop().into(mine_logo);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// The label changes only when level_name is set: an empty nickname shows a fixed
		// placeholder, otherwise the nickname; with no level name the label keeps its layout text.
		if (Util.isNull(afi.nickname)) {
			if(!Util.isNull(afi.level_name)){
				user_nickname.setText("求美名");
			}

		}else{
			if(!Util.isNull(afi.level_name)){
				user_nickname.setText(afi.nickname);
			}
		}
		Log.i("昵称", ""+afi.nickname);
		// The total is nonmember plus member, so "3" and "4" show "7个". If either value fails to
		// parse, the sum is skipped and 0 is shown.
		int count =0;
		try {
			count = Integer.parseInt(afi.nonmember)+Integer.parseInt(afi.member);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		account_num.setText(""+count+"个");
		// Both amounts are appended as stored, with no rounding or formatting, before the unit.
		account_balance.setText("" + afi.z_cash + "元");
		account_commission.setText("" + afi.w_cash + "元");
	}

	private void initView(View v) {
		account_balance = (TextView) v.findViewById(R.id.account_balance);
		account_commission = (TextView) v.findViewById(R.id.account_commission);
		account_num = (TextView) v.findViewById(R.id.account_num);
		mine_logo = (ImageView) v.findViewById(R.id.mine_logo);
		v.findViewById(R.id.logout).setOnClickListener(this);
		user_commission = (RelativeLayout)v.findViewById(R.id.user_commission);
		agent_lower = (RelativeLayout)v.findViewById(R.id.agent_lower);
		account_cord = (RelativeLayout)v.findViewById(R.id.account_cord);
		account_cash = (RelativeLayout)v.findViewById(R.id.account_cash);
		account_manager = (RelativeLayout)v.findViewById(R.id.account_manager);
		account_explain = (RelativeLayout)v.findViewById(R.id.account_explain);
		account_extension = (RelativeLayout)v.findViewById(R.id.account_extension);
		account_member = (RelativeLayout)v.findViewById(R.id.account_member);
		account_charge = (RelativeLayout)v.findViewById(R.id.account_charge);
		account_jiaming = (RelativeLayout)v.findViewById(R.id.account_jiaming);
		user_nickname = (TextView) v.findViewById(R.id.user_nickname);
		user_phone = (TextView) v.findViewById(R.id.user_phone);
		recommed_info =(LinearLayout) v.findViewById(R.id.recommed_info);
		tv_up = (TextView) v.findViewById(R.id.tv_up);
		// Non-agents are offered membership and agents partnership, or the partner centre once
		// they are partners; loadPartner later overwrites this with the server's answer.
		if(afi.isagent){
			if (afi.ispartner) {
				tv_up.setText("合伙人中心");
				mPartner = true;
			} else {
				tv_up.setText("升级为合伙人");
				mPartner = false;
			}
		}else{
			tv_up.setText("升级为会员");
		}
		tv_up.setOnClickListener(this);
		account_jiaming.setOnClickListener(this);
		mine_logo.setOnClickListener(this);
		user_commission.setOnClickListener(this);
		agent_lower.setOnClickListener(this);
		account_cord.setOnClickListener(this);
		account_cash.setOnClickListener(this);
		account_manager.setOnClickListener(this);
		account_explain.setOnClickListener(this);
		account_extension.setOnClickListener(this);
		account_member.setOnClickListener(this);
		recommed_info.setOnClickListener(this);
		account_charge.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Offline, the partner check is skipped and the label stays as set from afi.
		if(NetWorkUtils.isNetWorkAvailable(getActivity().getApplicationContext())){
			loadPartner();
		}

		// Repaints from afi 1.5 seconds after each resume, so changes other screens made to afi
		// meanwhile appear.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 1500);
	}

	/**
	 * Request code for the profile screen, matched in onActivityResult.
	 */
	public static int  SETUSER_ICON =5001 ;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the profile screen repaints, after 1 second; every result
		// is still passed to the superclass.
		if (SETUSER_ICON == requestCode && resultCode == Activity.RESULT_OK) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			}, 1000);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Several rows are gated: account flow, card management and membership check whether
		// level_name contains 会员, while the withdrawal list checks isagent; those level_name
		// checks need level_name to be non-null.
		switch (v.getId()) {
		case R.id.user_commission:
			intent = new Intent(getActivity(),AccountActivity.class);
			startActivity(intent);
			break;
		case R.id.agent_lower:
			intent = new Intent(getActivity(),LowerListActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_logo:
		// Avatar and info strip both open the profile screen for a result so a changed icon or
		// name shows on return.
		case R.id.recommed_info:
			 intent = new Intent(getActivity(),AccoutInfoActivity.class);
			startActivityForResult(intent, SETUSER_ICON);
			break;
		case R.id.account_cord://账户流水
			if(afi.level_name.contains("会员")){
				intent = new Intent(getActivity(),AccountListActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getActivity(), "需要成为会员才能使用账户流水",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.account_cash://提现记录
			if(afi.isagent){
				intent = new Intent(getActivity(),CashListActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getActivity(), "需要成为会员才能使用提现记录",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.account_manager://银行卡管理
			if(afi.level_name.contains("会员")){
				intent = new Intent(getActivity(),TestCodeActivity.class);
				intent.putExtra("load_type", 1);
					startActivity(intent);
			}else{
				Toast.makeText(getActivity(), "需要成为会员才能使用银行卡管理",Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.account_explain://使用说明
			intent = new Intent(getActivity(),WebActivity.class);
			intent.putExtra("web_url", "http://biz.app.example/exp/");
			startActivity(intent);
			break;
		case R.id.account_extension://分享推广
			// The activity object is made with new only to call showShare with the host activity;
			// it is never started.
			MyQRCodeActivity mrca= new MyQRCodeActivity();
			mrca.showShare("http://biz.app.example/download/",getActivity());
			break;
		case R.id.account_member://成为会员
			// Members get a dialog whose only button closes it; everyone else goes to
			// AgentActivity.
			if (afi.level_name.contains("会员")) {
				AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());
				dialog.setTitle("你已是会员");
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else {
				intent = new Intent(getActivity(),AgentActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.account_jiaming:
			intent = new Intent(getActivity(),WebActivity.class);
			intent.putExtra("web_url", "http://biz.app.example/zdl/");
			startActivity(intent);
			break;
		// Same split as the label in initView: non-agents go to the agent screen, agents to the
		// partner application whether or not they are already partners.
		case R.id.tv_up:
			if(!afi.isagent){
				intent = new Intent(getActivity(),AgentActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(getActivity(),PartnerApplyActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.account_charge:
			//充值
			intent  = new Intent(getActivity(), MemberPackageActivity.class);
			startActivity(intent);
			break;
		case R.id.logout:
			logOut();
			break;
		default:
			break;
		}
	}
	/**
	 * Stored phone, password and uid, and the login the launcher reuses (new_user_mobile,
	 * new_user_password), are overwritten with empty strings rather than removed. The
	 * launcher is then started before MainActivity is finished and afi is cleared.
	 */
	private void logOut() {
		SPUtils.put(getActivity(), "user_phone", "");
		SPUtils.put(getActivity(), "user_psw", "");
		SPUtils.put(getActivity(), "user_uid", "");
		SPUtils.put(getActivity(), "new_user_mobile", "");
		SPUtils.put(getActivity(), "new_user_password", "");
		getActivity().startActivity(new Intent(getActivity(), MyLauncherActivity.class));
		// Both MainActivity calls are skipped when getInstance returns null, but credentials and
		// afi are cleared either way.
		MainActivity ac = MainActivity.getInstance();
		if (ac != null) {
			ac.exit();
		}
		afi.clean(getActivity());
		if (ac != null) {
			ac.finish();
		}
	}

	public  Handler  mHandler;
	/**
	 * Code 1 sets afi.ispartner and the partner-centre label; any other code clears ispartner only
	 * for agents and leaves it unchanged for others. Network errors and a reply with no int code
	 * are only logged, keeping the current label.
	 */
	public void loadPartner(){
		AppActionImpl aai = new AppActionImpl(getActivity().getApplicationContext());
		aai.IsPartner(new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject arg0) {
				try {
					if(arg0.getInt("code")==1){
						afi.ispartner=true;
						// Volley delivers this callback on the main thread, so the label is set
						// directly.
						tv_up.setText("合伙人中心");
					}else{
						if(afi.isagent){
							afi.ispartner=false;
							tv_up.setText("升级为合伙人");
						}else{
							tv_up.setText("升级为会员");
						}

					}
				} catch (JSONException   e) {
					e.printStackTrace();
				}

			}
		},new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.e("erorr",arg0.toString());
			}

		});
	}
}
