/*
 * Collects a pre-order installation request and sends it to the server: contact name, phone, city,
 * expiry year and month, and a numeric carrier code. The city starts from the application-wide
 * selectedCity and can be replaced by the result of SelectCityActivity. That result is written
 * back to the shared value, so the next launch of this screen starts with it. The carrier bottom
 * sheet sets an integer code. clickSubmit checks that the phone and expiry fields are filled,
 * shows a progress dialog and calls HttpRequestFactory.preOrderSave. Its listener parses the JSON
 * reply and closes the screen only when the reply's result flag is true.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.google.gson.Gson;
import com.talsalia.guangdwk.MyApplication;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.City;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.business.ui.personal.SelectCityActivity;

public class FillFormActivity extends BaseActivity {
    @BindView(R.id.bottomsheet)
    BottomSheetLayout bottomSheet;

    /**
     * May stay null if no city was ever chosen; clickSubmit then sends 0 for both province and
     * city ids.
     */
    private City city;
    /**
     * Carrier code sent with the order: 0 for none (also the default when the sheet is never
     * opened), 1 to 5 for the listed carriers, 9 for other.
     */
    private int provider = 0;

    @BindView(R.id.name_edit)
    EditText nameEdit;

    @BindView(R.id.mobile_edit)
    EditText mobileEdit;

    @BindView(R.id.city_text)
    TextView cityText;

    @BindView(R.id.city_label)
    TextView cityLabel;

    @BindView(R.id.year_edit)
    EditText yearEdit;

    @BindView(R.id.month_edit)
    EditText monthEdit;

    @BindView(R.id.provider_text)
    TextView providerText;

    /**
     * Request code that onActivityResult matches to recognise the reply from SelectCityActivity.
     */
    private static final int CODE_SELECT_CITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; it carries over a city chosen earlier in the app or in a
        // previous visit to this screen.
        city = MyApplication.getInstance().selectedCity;
        setContentView(R.layout.activity_fill_form);
        ButterKnife.bind(this);
        // The placeholder label is hidden only when a city name is shown, so the two texts never
        // overlap.
        if(city != null){
            cityText.setText(city.name);
            cityLabel.setVisibility(View.INVISIBLE);
        }

        //标题
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mTvTitle.setText("预约安装");
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initView(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the current city and label as they were.
        if(requestCode == CODE_SELECT_CITY && resultCode == RESULT_OK){
            city = (City) data.getSerializableExtra("city");
            // Stored back on the application so onCreate of a later instance picks up this choice.
            MyApplication.getInstance().selectedCity = city;
            cityText.setText(city.name);
            cityLabel.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.city_layout)
    void clickCity(){
        Intent intent = new Intent(this, SelectCityActivity.class);
        startActivityForResult(intent, CODE_SELECT_CITY);
    }

    @OnClick(R.id.provider_layout)
    void clickProvider(){
        // A new sheet is built on every click; its listener maps the tapped item id to the label
        // shown and the code kept in provider.
        MenuSheetView menuSheetView =
                new MenuSheetView(FillFormActivity.this, MenuSheetView.MenuType.LIST, "选择运营商", new MenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        if(item.getItemId() == R.id.telecom){
                            providerText.setText("电信");
                            provider = 1;
                        } else if(item.getItemId() == R.id.unicom){
                            providerText.setText("联通");
                            provider = 2;
                        }else if(item.getItemId() == R.id.mobile){
                            providerText.setText("移动");
                            provider = 3;
                        }else if(item.getItemId() == R.id.tietong){
                            providerText.setText("铁通");
                            provider = 4;
                        }else if(item.getItemId() == R.id.guangdian){
                            providerText.setText("广电");
                            provider = 5;
                        }else if(item.getItemId() == R.id.other){
                            providerText.setText("其它");
                            provider = 9;
                        }else if(item.getItemId() == R.id.none){
                            providerText.setText("无");
                            provider = 0;
                        }
                        // Closes the sheet after any item tap, including one that matched no id
                        // above, which leaves label and code unchanged.
                        if (bottomSheet.isSheetShowing()) {
                            bottomSheet.dismissSheet();
                        }
                        return true;
                    }
                });
        // The menu resource supplies the items whose ids the listener compares against.
        menuSheetView.inflateMenu(R.menu.provider_list);
        bottomSheet.showWithSheetView(menuSheetView);
    }

    @OnClick(R.id.submit)
    void clickSubmit(){
        // The name is not validated and may be sent as an empty string.
        String contactName = nameEdit.getText().toString().trim();
        String contactPhone = mobileEdit.getText().toString().trim();
        // Checks run in order, phone first and then expiry, so at most one toast appears per tap
        // and nothing is sent until both pass.
        if(TextUtils.isEmpty(contactPhone)){
            Toast.makeText(FillFormActivity.this, "请输入电话", Toast.LENGTH_SHORT).show();
        } else {
            String expireYear = yearEdit.getText().toString().trim();
            String expireMonth = monthEdit.getText().toString().trim();
            if(TextUtils.isEmpty(expireYear) || TextUtils.isEmpty(expireMonth)){
                Toast.makeText(FillFormActivity.this, "请输入到期时间", Toast.LENGTH_SHORT).show();
            }else {
                // Both ids stay 0 when no city is selected.
                int provinceId = 0;
                int cityId = 0;
                if(city != null) {
                    provinceId = city.provinceId;
                    cityId = city.id;
                }
                // The dialog is dismissed only inside the response listener.
                showProgressDialog();
                HttpRequestFactory.preOrderSave(contactName, contactPhone, provinceId, cityId, expireYear, expireMonth, provider, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        ResponseData responseData = gson.fromJson(response, ResponseData.class);
                        dismissProgressDialog();
                        // When result is false the screen stays open with the inputs kept and no
                        // message shown.
                        if(responseData.result){
                            Toast.makeText(FillFormActivity.this, "预约安装成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        }
    }
}
