/*
 * Builds the dial tab: a keypad shared across the app, a list of recent calls and a grid that
 * opens the account screens. initView moves the application's single keypad view into this
 * fragment's frame and wires its keys to this fragment. onResume asks PresenterCalllog to refresh
 * and rebuilds the list rows from its log. Keypad, call button and log rows all lead to dial,
 * which checks the number with MainActivity.checkPhone and then either opens CallDialerLog or
 * calls MainActivity.outphone. Grid taps go through openMore, which picks the target screen by
 * position.
 */
package com.talsalia.guangdwk.UI.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talsalia.guangdwk.API;
import com.talsalia.guangdwk.MainActivity;
import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.UI.activity.CallDialerLog;
import com.talsalia.guangdwk.UI.activity.CallSetActivity;
import com.talsalia.guangdwk.UI.activity.balance.BalanceActivity;
import com.talsalia.guangdwk.UI.activity.changsepsw.ChangePswActivity;
import com.talsalia.guangdwk.UI.activity.chogzhi.ZhiFeiiActivity;
import com.talsalia.guangdwk.UI.activity.chogzhi.chongzjActivity;
import com.talsalia.guangdwk.UI.activity.huanhao.HuanHaoActivity;
import com.talsalia.guangdwk.UI.activity.recharge.RechargeAcitivity;
import com.talsalia.guangdwk.adapter.MoreAdapter;
import com.talsalia.guangdwk.base.BaseFragment;
import com.talsalia.guangdwk.bean.ContactInfo;
import com.talsalia.guangdwk.bean.MoreIcon;
import com.talsalia.guangdwk.fenxiao.MyQRCodeActivity;
import com.talsalia.guangdwk.presenter.PresenterCalllog;
import com.talsalia.guangdwk.tools.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拨号: the keypad, the recent calls and the grid of call-account screens.
 */
public class DialFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Index-matched with MORE_TARGETS: the grid item at position i opens MORE_TARGETS[i], so both
     * arrays must stay in step.
     */
    private static final String[] MORE_TITLES = {"余额查询", "充值", "修改密码", "更换号码",
            "拨打设置", "充值记录", "资费说明", "我的二维码"};
    private static final Class<?>[] MORE_TARGETS = {BalanceActivity.class, RechargeAcitivity.class,
            ChangePswActivity.class, HuanHaoActivity.class, CallSetActivity.class,
            chongzjActivity.class, ZhiFeiiActivity.class, MyQRCodeActivity.class};

    /**
     * KEY_IDS[i] types KEY_CHARS.charAt(i); for example key_star at index 10 types '*'.
     */
    private static final int[] KEY_IDS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3,
            R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9,
            R.id.key_star, R.id.key_pound};
    private static final String KEY_CHARS = "0123456789*#";

    private View mView;
    private EditText mEtNumber;
    private SimpleAdapter mCalllogAdapter;
    /**
     * Backing list of the SimpleAdapter; it is cleared and refilled in place so the adapter keeps
     * reading the same list.
     */
    private final List<Map<String, String>> mCalllogItems = new ArrayList<Map<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dial, container, false);
        initView();
        initData();
        return mView;
    }

    @Override
    public void initView() {
        // The keypad is one shared view; take it from wherever it was shown before.
        View widget = MyApplication.getInstance().mCallPhoneWidget;
        // A view can have only one parent, so the keypad is detached from the layout that held it
        // before; without this, addView would throw.
        if (widget.getParent() != null) {
            ((ViewGroup) widget.getParent()).removeView(widget);
        }
        ((FrameLayout) mView.findViewById(R.id.fl_callphone)).addView(widget);

        // Listeners are set again on every onCreateView, so the shared keys call this fragment and
        // not an earlier one.
        mEtNumber = (EditText) widget.findViewById(R.id.et_number);
        for (int id : KEY_IDS) {
            widget.findViewById(id).setOnClickListener(this);
        }
        widget.findViewById(R.id.key_delete).setOnClickListener(this);
        widget.findViewById(R.id.btn_call).setOnClickListener(this);

        ListView lvCalllog = (ListView) mView.findViewById(R.id.lv_calllog);
        // Each row shows the map's name value on the first line and its phone value on the second.
        mCalllogAdapter = new SimpleAdapter(getActivity(), mCalllogItems, android.R.layout.simple_list_item_2,
                new String[]{"name", "phone"}, new int[]{android.R.id.text1, android.R.id.text2});
        lvCalllog.setAdapter(mCalllogAdapter);
        lvCalllog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap dials the row's phone value, not the name shown.
                dial(mCalllogItems.get(position).get("phone"));
            }
        });

        GridView gvMore = (GridView) mView.findViewById(R.id.gv_more);
        gvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMore(position);
            }
        });
    }

    @Override
    public void initData() {
        ArrayList<MoreIcon> icons = new ArrayList<MoreIcon>();
        for (String title : MORE_TITLES) {
            // Every grid item gets the same launcher icon; only the titles differ.
            icons.add(new MoreIcon(title, R.drawable.ic_launcher, ""));
        }
        ((GridView) mView.findViewById(R.id.gv_more)).setAdapter(new MoreAdapter(getActivity(), icons));
    }

    @Override
    public void onResume() {
        super.onResume();
        // a call made meanwhile is in the log now
        PresenterCalllog.getInstance(getActivity()).requestEvent();
        showCalllog();
    }

    /**
     * Rebuilt from scratch on each call from the presenter's current mCalllogList.
     */
    private void showCalllog() {
        mCalllogItems.clear();
        for (ContactInfo info : PresenterCalllog.getInstance(getActivity()).mCalllogList) {
            Map<String, String> item = new HashMap<String, String>();
            String name = info.getName();
            // the log gave no name: take the one the phone's contacts give this number
            for (ContactInfo contact : MyApplication.getInstance().mContactInfoList) {
                // Once a name is found the test fails for later contacts, so the first matching
                // contact with a non-empty name wins; numbers must match exactly.
                if (TextUtils.isEmpty(name) && contact.getPhone().equals(info.getPhone())) {
                    name = contact.getName();
                }
            }
            // With no name from either the log or the contacts, the number doubles as the title.
            item.put("name", TextUtils.isEmpty(name) ? info.getPhone() : name);
            item.put("phone", info.getPhone());
            mCalllogItems.add(item);
        }
        mCalllogAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.key_delete) {
            Editable text = mEtNumber.getText();
            // Removes only the last character; on an empty field the key does nothing.
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        } else if (id == R.id.btn_call) {
            dial(mEtNumber.getText().toString().trim());
        } else {
            for (int i = 0; i < KEY_IDS.length; i++) {
                if (id == KEY_IDS[i]) {
                    // Appends the key's character, then plays sound 1 from the app's sound pool at
                    // full volume on both sides, once, at normal rate.
                    mEtNumber.append(String.valueOf(KEY_CHARS.charAt(i)));
                    MyApplication.mSoundPool.play(MyApplication.soundMap.get(1), 1, 1, 0, 0, 1);
                    break;
                }
            }
        }
    }

    /**
     * Asks for direct or callback when the call settings say so, else dials in the saved mode.
     */
    private void dial(String number) {
        // An empty or malformed number stops here; checkPhone has already shown the toast.
        if (!MainActivity.checkPhone(getActivity(), number)) {
            return;
        }
        // Defaults to true, so the choice dialog appears until the setting is turned off.
        boolean askType = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(getString(R.string.pref_show_num_calltype), true);
        if (askType) {
            CallDialerLog dialog = new CallDialerLog();
            dialog.number = number;
            dialog.show(getFragmentManager(), "CallDialerLog");
        } else {
            MainActivity.outphone(getActivity(), number);
        }
    }

    private void openMore(int position) {
        // position comes from the grid built from MORE_TITLES, which has as many items as
        // MORE_TARGETS.
        Class<?> target = MORE_TARGETS[position];
        if (target == MyQRCodeActivity.class) {
            // my invite link
            String phone = (String) SPUtils.get(getActivity(), "user_phone", "");
            // The QR screen gets the download link with the user's phone as a query parameter; the
            // other screens open with no extra.
            toActivity(target, "url", API.DOWNLOAD_URL + "?phone=" + phone);
        } else {
            toActivity(target, null, null);
        }
    }
}
