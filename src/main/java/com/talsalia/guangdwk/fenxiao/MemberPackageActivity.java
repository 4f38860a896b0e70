/*
 * Loads the voice package list with AppActionImpl.GetPackage, parses it through GsonUtils into
 * Packagesbean and shows it in a ListView. If the result is null or its code is not 1, an agent
 * note is shown instead. Tapping a package opens ChargeChooseActivity with that package's price,
 * description and id. A RESULT_OK return reloads the list after one second. initData runs from
 * both onCreate and onResume, so the first showing sends two requests.
 */
package com.talsalia.guangdwk.fenxiao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.adapter.PackagesAdapter;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.bean.Packages;
import com.talsalia.guangdwk.bean.Packagesbean;
import com.talsalia.guangdwk.fxnet.AppActionImpl;
import com.talsalia.guangdwk.fxnet.UserConfig;
import com.talsalia.guangdwk.tools.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.linphone.core.Log;

//会员套餐
public class MemberPackageActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_main_title, agent_note, tv_agent_phone;
    private ListView member_package;
    private PackagesAdapter mAdapter;
    /**
     * Replaced by the response data on each successful load; the item click looks rows up in it by
     * position.
     */
    private List<Packages> list_package = new ArrayList<Packages>();
    ImageView mIvTitleLeft;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.member);

        // Created on the UI thread so the delayed reload after a charge runs there.
        handler = new Handler();
        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText("语音套餐");
        mIvTitleLeft = (ImageView)findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        tv_agent_phone = (TextView) findViewById(R.id.tv_agent_phone);
        agent_note = (TextView) findViewById(R.id.agent_note);
        member_package = (ListView) findViewById(R.id.member_package);
        initData();
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onResume() {
        // Reloads every time the screen returns to the foreground, and also re-registers the item
        // click listener.
        initData();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left://返回
                finish();
                break;

            default:
                break;
        }

    }

    public void initData() {
        // The account phone from UserConfig is shown beside the agent note.
        tv_agent_phone.setText(UserConfig.getInstance().phone);

        member_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list handed to the adapter in initListView, so a row
                // and its package match.
                Packages p = list_package.get(position);
                ChargeChooseActivity.startAction(MemberPackageActivity.this, p.getPrice(), p.getDescribe(), p.getId(), 1);
            }
        });

        loadHttp(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK schedules a reload, delayed 1000 ms; other results leave the list as it
        // is.
        if (resultCode == RESULT_OK) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MemberPackageActivity.this.initData();
                }
            }, 1000);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initListView() {
        // A new adapter is built over the freshly loaded list instead of updating an old one.
        mAdapter = new PackagesAdapter(getApplicationContext(), list_package);
        member_package.setAdapter(mAdapter);
    }

    /**
     * 获取套餐列表
     */
    public void loadHttp(final Context context) {
        AppActionImpl aai = new AppActionImpl(context);
        aai.GetPackage(new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                Packagesbean pb = GsonUtils.getPerson(response, Packagesbean.class);
                // Shows the list only for a parsed result with code 1; anything else hides the
                // list and shows agent_note.
                if (null != pb && pb.getCode() == 1) {
                    list_package = pb.getData();
                    initListView();
                    agent_note.setVisibility(View.GONE);
                    member_package.setVisibility(View.VISIBLE);
                } else {
                    agent_note.setVisibility(View.VISIBLE);
                    member_package.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the views keep the visibility they had before.
                Log.e("erorr", error.toString());

            }


        });
    }
}
