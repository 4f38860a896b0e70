/*
 * Lets the user pick or type a street or community name for a district and hands it back to the
 * caller as the "street" extra with RESULT_OK. The district id from the intent drives one network
 * request, whose items fill allData (the full set) and data (the list the adapter shows). Typing
 * in the edit text refilters data from allData. A result comes either from the confirm button,
 * which returns the typed text, or from a StreetVillage event on the default EventBus. The
 * activity registers on that bus in onCreate and unregisters in onDestroy.
 */
package com.talsalia.guangdwk.business.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.adapter.SelectStreetAdapter;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.business.model.StreetVillage;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SelectStreetActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.edittext)
    EditText editText;

    /**
     * Defaults to 0 when the caller sends no "district_id" extra, and is then sent to the server
     * as is.
     */
    private int districtId;

    /**
     * Unfiltered copy of every item from the response, used as the source each time the filter
     * text changes.
     */
    private List<StreetVillage> allData = new ArrayList<>();
    /**
     * List handed to SelectStreetAdapter; it is only changed in place (clear, add, addAll) and
     * each change is followed by notifyDataSetChanged.
     */
    private List<StreetVillage> data = new ArrayList<>();
    private SelectStreetAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        districtId = getIntent().getIntExtra("district_id", 0);
        // Registered before any event can arrive so clickStreetItem can receive StreetVillage
        // events; onDestroy undoes this.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_select_street);
        ButterKnife.bind(this);
        // initView must run before requestData because the response callback calls
        // notifyDataSetChanged on the adapter that initView creates.
        initView();
        requestData();
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("街道小区");
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView textView = (TextView) findViewById(R.id.iv_title_right2);
        textView.setText("确定");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty, so the toast is shown
                // and the screen stays open.
                String str = editText.getText().toString().trim();
                if(TextUtils.isEmpty(str)){
                    Toast.makeText(SelectStreetActivity.this, "请输入街道小区", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("street", str);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void requestData() {
        HttpRequestFactory.getStreetVillageList(districtId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseData<List<StreetVillage>> responseData = new Gson()
                        .fromJson(response, new TypeToken<ResponseData<List<StreetVillage>>>() {
                        }.getType());
                // A null or empty result leaves both lists empty, so the screen shows no items and
                // only typed input can be returned.
                if (responseData.data == null || responseData.data.isEmpty()) {
                    return;
                }
                allData.addAll(responseData.data);
                // New items are appended to data unfiltered, and the current filter text is
                // applied again only on the next text change.
                data.addAll(responseData.data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Called by the default EventBus for a posted StreetVillage while this activity is registered,
     * and returns that item's name the same way the confirm button returns typed text.
     */
    @Subscriber
    private void clickStreetItem(StreetVillage streetVillage) {
        Intent intent = new Intent();
        intent.putExtra("street", streetVillage.name);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        adapter = new SelectStreetAdapter(data);
        recyclerView.setAdapter(adapter);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds data from scratch on every edit so the shown rows always match the
                // current text. For example, with items "东街" and "西小区", typing "小区" keeps only
                // "西小区", and clearing the box restores both.
                data.clear();
                String str = editText.getText().toString().trim();
                if(TextUtils.isEmpty(str)){
                    data.addAll(allData);
                }else{
                    for(StreetVillage streetVillage: allData){
                        // Plain substring match on the name, so any part of the name matches, not
                        // just its start.
                        if(streetVillage.name.contains(str)){
                            data.add(streetVillage);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 分割线
     */
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Paint and height shared by onDraw and getItemOffsets, so the painted line fills exactly
         * the gap the offsets reserve.
         */
        private Paint mPaint = new Paint();
        private int mDividerHeight;

        public DividerItemDecoration() {
            mPaint.setColor(Color.parseColor("#cccccc"));
            mPaint.setStyle(Paint.Style.FILL);
            // Height in pixels, because both the Rect offsets and the drawn rectangle use pixel
            // coordinates.
            mDividerHeight = 1;

        }

        /**
         * Draw any appropriate decorations into the Canvas supplied to the RecyclerView. Any content
         * drawn by this method will be drawn before the item views are drawn, and will thus appear
         * underneath the views.
         * <p/>
         *
         * @param c      Canvas to draw into 画布
         * @param parent RecyclerView RecyclerView 父布局
         * @param state  RecyclerView.State 当前 RecyclerView 状态
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The line spans the list width inside its horizontal padding. With width 1080 and
            // padding 16 on each side, it runs from x 16 to 1064.
            int left = parent.getPaddingLeft();
            int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            // Only the children currently attached are counted, so lines are drawn only under
            // visible rows.
            int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just past the child's bottom margin. A child ending at y 120
                // with no margin gets a line covering y 120 to 121.
                int top = child.getBottom() + layoutParams.bottomMargin;
                int bottom = top + mDividerHeight;
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }


        /**
         * @param outRect Rect 直接修改 ItemView 的 paddingTop、paddingBottom、paddingLeft、paddingRight 即可实现间隔大小。
         * @param view    View ItemView
         * @param parent  RecyclerView 父布局
         * @param state   RecyclerView.State 当前 RecyclerView 状态
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves mDividerHeight below every item, which is the space onDraw paints into.
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }
}
