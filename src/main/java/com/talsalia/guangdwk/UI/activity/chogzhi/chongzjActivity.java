/*
 * Fetches the user's recharge history from the server once, when the screen is created, and lists
 * it. loadHttp signs a RECHARGELOG request with the saved phone and the agent id and shows a
 * progress dialog. A good reply fills mList, which the list's adapter reads directly, and the
 * adapter is then told to redraw. A network error, a code other than 1 or empty data leaves the
 * list as it was and shows a toast.
 */
package com.talsalia.guangdwk.UI.activity.chogzhi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.bean.Chongzhijlbean;
import com.talsalia.guangdwk.fxnet.NormalPostRequest;
import com.talsalia.guangdwk.tools.Common;
import com.talsalia.guangdwk.tools.MD5;
import com.talsalia.guangdwk.tools.SPUtils;
import com.talsalia.guangdwk.tools.TUtlis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录
 */
public class chongzjActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    /**
     * The adapter built in initView holds this same list, so loadHttp must change it in place
     * rather than assign a new one.
     */
    private List<Chongzhijlbean> mList = new ArrayList<Chongzhijlbean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzj);
        initView();
        loadHttp();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("充值记录");
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.lv_chongzj);
        // The layout id 0 passed here is never inflated, because getView below inflates
        // item_record itself.
        mListView.setAdapter(new ArrayAdapter<Chongzhijlbean>(this, 0, mList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the ListView offers one; otherwise a new row is
                // inflated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_record, parent, false);
                }
                // Each row shows typename as its title, then time, and the record's phone in the
                // value slot.
                Chongzhijlbean bean = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_record_title)).setText(bean.typename);
                ((TextView) convertView.findViewById(R.id.tv_record_time)).setText(bean.time);
                ((TextView) convertView.findViewById(R.id.tv_record_value)).setText(bean.phone);
                return convertView;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }

    //查询充值记录
    private void loadHttp() {
        String phone = (String) SPUtils.get(this, "user_phone", "");
        String agent_id = Common.getValueForPro(getResources().openRawResource(R.raw.aicall), getString(R.string.setting_reg_agent_id));
        Map<String, String> map = new HashMap<>();
        map.put("action", "RECHARGELOG");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("code", MD5.toMD5(phone + "SIGN_SALT_PLACEHOLDER" + agent_id));

        // The dialog is hidden in both listeners, so it stays up until the request ends either
        // way.
        Common.showDialog(this, getString(R.string.get_user_data));
        NormalPostRequest request = new NormalPostRequest("http://api.example/icallApi.php", map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Common.hideDialog();
                JSONArray data = response.optJSONArray("data");
                // A usable reply needs code 1 and a non-empty data array; otherwise earlier rows
                // stay and a toast says there are no records.
                if (response.optInt("code") != 1 || data == null || data.length() == 0) {
                    TUtlis.showShort(getApplicationContext(), "暂无充值记录");
                    return;
                }
                // Cleared only once a usable reply is in, then rebuilt in the server's order.
                mList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    // optString fills missing fields with empty strings instead of throwing.
                    mList.add(new Chongzhijlbean(item.optString("phone"), item.optString("time"),
                            item.optString("type"), item.optString("typename")));
                }
                ((ArrayAdapter) mListView.getAdapter()).notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.hideDialog();
                TUtlis.showShort(getApplicationContext(), "请求失败，请稍候再试");
            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }
}
