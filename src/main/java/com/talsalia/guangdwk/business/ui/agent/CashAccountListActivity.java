/*
 * Fetches the user's cash accounts once, when the screen is created, and shows them in a vertical
 * RecyclerView. Tapping a row sends that account back to the caller and closes the screen.
 * initView must run before requestData, because the response callback appends to list and calls
 * adapter, and adapter is created in initView. The list field is what the adapter is built on, so
 * new rows appear only when something is added to it and the adapter is notified.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.CashAccount;
import com.talsalia.guangdwk.business.model.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's cash accounts. A tapped account is returned under "cash_account" with
 * RESULT_OK.
 */
public class CashAccountListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private View noDataLabel;
    /**
     * Passed to the adapter in initView. The response callback only appends to it, so it is filled
     * once per request.
     */
    private List<CashAccount> list = new ArrayList<>();
    private CashAccountAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_account_list);
        // This has to come before requestData, because it creates the adapter and the views that
        // the response callback uses.
        initView();
        requestData();
        ((TextView) findViewById(R.id.tv_title)).setText("选择提现方式");
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestData() {
        // It is dismissed at the start of onResponse, whatever result the server gives.
        showProgressDialog();
        HttpRequestFactory.cashAccountList(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("testlog", "提现账户列表 " + s);
                dismissProgressDialog();
                // The anonymous TypeToken subclass keeps the nested generic type, so Gson builds
                // data as a List<CashAccount> and not as raw maps.
                ResponseData<List<CashAccount>> response = new Gson().fromJson(s, new TypeToken<ResponseData<List<CashAccount>>>() {
                }.getType());
                // On success the accounts are appended to list, which is still empty because the
                // request runs once per onCreate.
                if (response.result) {
                    list.addAll(response.data);
                    adapter.notifyDataSetChanged();
                } else {
                    if (!TextUtils.isEmpty(response.reason)) {
                        Toast.makeText(CashAccountListActivity.this, response.reason, Toast.LENGTH_SHORT).show();
                    }
                    // Only failed responses are handed to logoutForTokenValid, and only after any
                    // non-empty reason has been shown.
                    logoutForTokenValid(response);
                }
                // With no account the label tells the user where to add one.
                if (list.isEmpty()) {
                    // INVISIBLE, rather than GONE, keeps the list's space in the layout while the
                    // label is shown. Nothing here switches them back, because the request is not
                    // repeated.
                    recyclerView.setVisibility(View.INVISIBLE);
                    noDataLabel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        noDataLabel = findViewById(R.id.no_data_label);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new CashAccountAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Account rows with the type name, the account and the real name.
     */
    private class CashAccountAdapter extends BaseQuickAdapter<CashAccount, BaseViewHolder> {
        CashAccountAdapter(List<CashAccount> data) {
            super(R.layout.list_item_cash_account, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final CashAccount item) {
            helper.setText(R.id.account_type, item.accountTypeName);
            // Account and real name share one line, separated by two spaces. For example, account
            // 123 and realName Li give "123  Li".
            helper.setText(R.id.account, item.account + "  " + item.realName);
            // The listener is set again on every bind, so a recycled row always returns the
            // account it currently shows.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CashActivity reads it back with getSerializableExtra.
                    Intent intent = new Intent();
                    // This putExtra overload compiles only if CashAccount is Serializable or
                    // Parcelable.
                    intent.putExtra("cash_account", item);
                    // RESULT_OK is set only here. The title back button and the system back key
                    // finish with the default RESULT_CANCELED and no data.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }
}
