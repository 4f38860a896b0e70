/*
 * Shows the agent dashboard. On each resume it fetches the agent's profile, makes it the
 * application-wide user while keeping the old token, and writes name, mobile, income and team size
 * into the bound text views. When the view is created it also fetches the product type list once
 * and keeps it in a field. The discount package and broadband entries read that list to open the
 * product list with an agent flag. The other entries open the income, achievement, team, expected
 * install and help screens.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.NewUser;
import com.talsalia.guangdwk.business.model.ProductType;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.business.ui.WebViewActivity;
import com.talsalia.guangdwk.business.ui.personal.ProductListActivity;
import com.talsalia.guangdwk.tools.Utils;

import java.util.List;

public class AgentInfoFragment extends Fragment
{
    @BindView(R.id.name)
    TextView nameText;
    @BindView(R.id.mobile)
    TextView mobileText;
    @BindView(R.id.my_income)
    TextView myIncomeText;
    @BindView(R.id.performance_list)
    TextView performanceListText;
    @BindView(R.id.my_team)
    TextView myTeamText;

    /**
     * Null until the product type request answers, and null again if a reply has no data. It keeps
     * the server's order, and index 0 and index 1 feed the discount package and broadband entries.
     */
    private List<ProductType> productTypeList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent, so the root's layout attributes from XML are not applied
        // against the container. ButterKnife then fills the @BindView fields and click handlers
        // from this view.
        View view = inflater.inflate(R.layout.fragment_agent_business, null);
        ButterKnife.bind(this, view);

        ((TextView) view.findViewById(R.id.tv_title)).setText("代理业务");
        TextView iv_title_right2 = (TextView) view.findViewById(R.id.iv_title_right2);
        iv_title_right2.setText("说明");
        // Hidden here. Its listener opens the same explanation page that clickHelp opens.
        iv_title_right2.setVisibility(View.GONE);
        iv_title_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "http://app.service.example/pageContent/show?version=1&platform=2&code=PAGE_AGENT_EXPLANATION");
                intent.putExtra("title", "说明");
                startActivity(intent);
            }
        });

        // Requested once per view creation, not on resume. The parsed list replaces
        // productTypeList, and a reply with no data leaves it null, so the two package entries do
        // nothing.
        HttpRequestFactory.getProductTypeList(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("testlog", "获取业务类型列表 " + response);
                Gson gson = new Gson();
                ResponseData<List<ProductType>> responseData = gson.fromJson(response,
                        new TypeToken<ResponseData<List<ProductType>>>(){}.getType());
                productTypeList = responseData.data;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so income and team figures are fetched again after
        // the screens this fragment opens are closed.
        refreshAgentInfo();
    }

    private void refreshAgentInfo() {
        HttpRequestFactory.getAgentInfo(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("testlog", "获取代理人信息 " + response);
                Gson gson = new Gson();
                ResponseData<NewUser> responseData = gson.fromJson(response,
                        new TypeToken<ResponseData<NewUser>>(){}.getType());
                NewUser data = responseData.data;
                // A failure reply carries no user: the current one stays.
                if (data == null) {
                    return;
                }
                // The reply's object replaces the whole shared user, then takes the previous
                // user's userToken, so the token already held survives the swap.
                NewUser oldNewUser = MyApplication.getInstance().newUser;
                MyApplication.getInstance().newUser = data;
                // 保留原有的userToken
                MyApplication.getInstance().newUser.userToken = oldNewUser.userToken;
                setData(data);
            }
        });
    }

    private void setData(NewUser newUser) {
        nameText.setText("队长：" + newUser.realName);
        mobileText.setText(newUser.mobile);
        String sumAchievementFee = newUser.sumAchievementFee;
        // A null or empty fee shows as zero. "0" goes to format2ShowMoney, and any "¥ " in its
        // result is removed before "元" is appended.
        if (TextUtils.isEmpty(sumAchievementFee)) {
            sumAchievementFee = "0";
        }
        myIncomeText.setText("我的收益\n" +
                Utils.format2ShowMoney(sumAchievementFee).replace("¥ ", "") + "元");

        String teamCount = newUser.teamCount;
        // A null or empty count gives "我的团队\n0人".
        if (TextUtils.isEmpty(teamCount)) {
            teamCount = "0";
        }
        myTeamText.setText("我的团队\n" + teamCount + "人");
    }

    @OnClick(R.id.my_income)
    void clickMyIncome() {
        Intent intent = new Intent(getActivity(), MyIncomeActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.performance_list)
    void clickPerformanceList() {
        Intent intent = new Intent(getActivity(), AchievementListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.my_team)
    void clickMyTeam() {
        Intent intent = new Intent(getActivity(), MyTeamActivity.class);
        startActivity(intent);
    }
    
    @OnClick(R.id.help_layout)
    void clickHelp() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", "http://app.service.example/pageContent/show?version=1&platform=2&code=PAGE_AGENT_EXPLANATION");
        intent.putExtra("title", "说明");
        startActivity(intent);
    }

    @OnClick(R.id.discount_package_layout)
    void clickDiscountPackage() {
        // The product types may not have come yet, or their request failed.
        if (productTypeList == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ProductListActivity.class);
        // Index 0 of the server's list is used as the discount package type and is passed with
        // is_agent set to true.
        intent.putExtra("product_type", productTypeList.get(0));
        intent.putExtra("is_agent", true);
        startActivity(intent);
    }

    @OnClick(R.id.broadband_layout)
    void clickBroadband() {
        if (productTypeList == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ProductListActivity.class);
        // Index 1 is used for broadband, so this entry reads the second type the server returned.
        intent.putExtra("product_type", productTypeList.get(1));
        intent.putExtra("is_agent", true);
        startActivity(intent);
    }

    @OnClick(R.id.expect_install_layout)
    void clickExpectInstall() {
        Intent intent = new Intent(getActivity(), ExpectInstallActivity.class);
        startActivity(intent);
    }

}
