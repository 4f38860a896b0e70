/*
 * Shows a paged list of the user's orders, filtered by intent extras, and lets each row's action
 * buttons drive server-side order processing. Rows post MyOrderAdapter.Event through EventBus, and
 * clickItemButton sends that action to the server; a CHECK action first asks for text in a dialog.
 * On success the tapped Order is patched in place with the returned statuses and buttons. A
 * successful PAY action instead builds a signed order string and runs PayTask on a background
 * thread, whose result comes back through mHandler and triggers getOrderDetail. Paging state
 * (pageNo, isLoadingMore, canLoadMore) is shared by the scroll listener, pull-to-refresh and the
 * callback of requestData.
 */
package com.talsalia.guangdwk.business.ui.personal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.MainActivity;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.alipay.AlipayConstants;
import com.talsalia.guangdwk.alipay.AlipayMain;
import com.talsalia.guangdwk.alipay.PayResult;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.adapter.MyOrderAdapter;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.ListData;
import com.talsalia.guangdwk.business.model.Order;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.tools.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的订单
 */
public class MyOrderListActivity extends BaseActivity {

    /**
     * Set to this in onCreate and used by the toasts in mHandler.
     */
    Context mContext;

    /**
     * The same list object is handed to the adapter in initView, so requestData fills and clears
     * it in place and then notifies; assigning a new list here would leave the adapter showing the
     * old one.
     */
    private List<Order> list = new ArrayList<>();
    private MyOrderAdapter adapter;

    /**
     * 1-based page index; the scroll listener increments it before calling requestData, and
     * pull-to-refresh resets it to 1, which makes the response callback clear the list before
     * adding rows.
     */
    private int pageNo = 1;
    /**
     * Blocks a second page request while one is in flight; the response callback clears it on both
     * success and failure, so a failed reply does not stop later paging.
     */
    private boolean isLoadingMore = false;
    /**
     * Turned off when a page comes back empty; only pull-to-refresh turns it back on.
     */
    private boolean canLoadMore = true;
    private boolean isAgentOrder;
    /**
     * The default of -1 and the agent flag are passed unchanged to orderList as filters.
     */
    private int processStatus = -1;
    private MyOrderAdapter.Event currentEvent;
    /**
     * Every response callback patches this object rather than the order captured at tap time, so a
     * second tap before a reply arrives sends the first reply's statuses to the newer order.
     */
    private Order currentOrder;
    /**
     * Read when the orderProcess reply arrives, not when the request is sent, to choose between
     * starting payment and patching the row.
     */
    private boolean clickPay;

    /**
     * subject, body and price are filled from the PAY reply just before alipay() reads them to
     * build the order string.
     */
    private String price = "0";
    private String body = "";
    private String subject;
    private AlipayMain alipayMain;

    @BindView(R.id.recyclerview) RecyclerView recyclerView;
    @BindView(R.id.refreshlayout) SwipeRefreshLayout refreshlayout;
    @BindView(R.id.no_data_label) View noDataLabel;
    /**
     * True exactly when a non-empty title extra was given; it is passed to the adapter, so it must
     * be set before initView runs.
     */
    private boolean showFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        alipayMain = new AlipayMain();
        processStatus = getIntent().getIntExtra("process_status",-1);
        isAgentOrder = getIntent().getBooleanExtra("is_agent",false);
        String title = getIntent().getStringExtra("title");
        // Registration happens before any row can be tapped and is undone in onDestroy, so
        // clickItemButton only receives events while the activity is alive.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_my_order_list);
        // Binding fills recyclerView, refreshlayout and noDataLabel; initView and the requestData
        // callback use them, so this must come first.
        ButterKnife.bind(this);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            titleText.setText("我的订单");
            showFee = false;
        } else {
            titleText.setText(title);
            showFee = true;
        }
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initView creates the adapter that the requestData callback notifies, so it has to run
        // before the first request.
        initView();
        requestData();
    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives the Event a row button posts through EventBus. The progress dialog is shown on
     * every path: the orderProcess callback dismisses it, and for CHECK the input dialog's send or
     * cancel path does.
     */
    @Subscriber
    private void clickItemButton(MyOrderAdapter.Event event){
        showProgressDialog();
        currentEvent = event;
        final Order order = event.order;
        currentOrder = order;
        if ("CHECK".equals(event.process)) {
            showInputCheckContentDialog();
        } else {
            if ("PAY".equals(event.process)) {
                clickPay = true;
            } else {
                clickPay = false;
            }
            // The order id is sent as a string, with an empty check-content argument because only
            // CHECK needs text.
            HttpRequestFactory.orderProcess(""+order.id, event.process, "", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.i("testlog","订单处理 "+s);
                    dismissProgressDialog();
                    // response.data is only read when result is true; on failure the reason, if
                    // any, is shown as a toast.
                    ResponseData<Order> response = new Gson().fromJson(s,new TypeToken<ResponseData<Order>>(){}.getType());
                    if (response.result){
                        if (clickPay) {
                            if (Utils.isAlipayInstalled(MyOrderListActivity.this)) {
                                subject = "" + response.data.productPackage.displayContent;
                                body = "" + response.data.productPackage.displayContent;
                                // Amount and descriptions come from the server's reply, not from
                                // the list row, so the charged price is what the server returned
                                // for this order.
                                price = "" + response.data.payAmount;
                                alipay(response.data.orderInfoStr,response.data.notifyUrl);
                            } else {
                                showAlipayNotInstallDialog();
                            }
                        } else {
                            // The order object shared with the adapter is edited in place, and
                            // notifyItemChanged redraws only its row with the new status names and
                            // buttons.
                            int index = list.indexOf(currentOrder);
                            currentOrder.payStatusName = response.data.payStatusName;
                            currentOrder.processStatusName = response.data.processStatusName;
                            currentOrder.buttons = response.data.buttons;
                            adapter.notifyItemChanged(index);
                        }
                    } else {
                        if (!TextUtils.isEmpty(response.reason)) {
                            Toast.makeText(MyOrderListActivity.this,response.reason,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }


    /**
     * Collects the text required by a CHECK action and sends it with the action stored in
     * currentEvent. The progress dialog from clickItemButton stays up while this is open.
     */
    private void showInputCheckContentDialog(){
        final Dialog dialog = new Dialog(MyOrderListActivity.this, R.style.no_title_dialog);
        View layout = LayoutInflater.from(MyOrderListActivity.this).inflate(R.layout.dialog_input_check_content, null);
        final EditText editText = (EditText) layout.findViewById(R.id.message1);
        View button = layout.findViewById(R.id.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so text of only spaces counts as empty; a toast is shown and
                // the dialog stays open for another try.
                String checkContent = editText.getText().toString().trim();
                if (TextUtils.isEmpty(checkContent)) {
                    Toast.makeText(MyOrderListActivity.this,"请输入复核内容",Toast.LENGTH_SHORT).show();
                } else {
                    HttpRequestFactory.orderProcess(""+currentEvent.order.id, currentEvent.process, checkContent, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.i("testlog","订单处理 "+s);
                            dismissProgressDialog();
                            ResponseData<Order> response = new Gson().fromJson(s,new TypeToken<ResponseData<Order>>(){}.getType());
                            if (response.result){
                                int index = list.indexOf(currentOrder);
                                currentOrder.payStatusName = response.data.payStatusName;
                                currentOrder.processStatusName = response.data.processStatusName;
                                currentOrder.buttons = response.data.buttons;
                                adapter.notifyItemChanged(index);
                            } else {
                                if (!TextUtils.isEmpty(response.reason)) {
                                    Toast.makeText(MyOrderListActivity.this,response.reason,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // reply; the callback dismisses the progress dialog later.
                    dialog.dismiss();
                }
            }
        });
        // Dialog width is four fifths of the screen in integer pixels, e.g. 1080 * 4 / 5 = 864.
        int width = getResources().getDisplayMetrics().widthPixels*4/5;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(layout,params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Backing out of the input also lets go of the progress dialog shown for the tap.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                dismissProgressDialog();
            }
        });
        dialog.show();
        // The keyboard is requested after 200 ms so the call comes once the dialog window has had
        // time to show and the field can take input.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText,0);
            }
        }, 200);
    }


    /**
     * Shown when the server accepts a PAY action but the payment app is missing. It cannot be
     * cancelled by back or an outside touch, so only the OK button closes it.
     */
    private void showAlipayNotInstallDialog(){
        final Dialog dialog = new Dialog(MyOrderListActivity.this, R.style.no_title_dialog);
        View layout = LayoutInflater.from(MyOrderListActivity.this).inflate(R.layout.dialog_alipay_not_install_success, null);
        ((TextView)layout.findViewById(R.id.message1)).setText("在线支付目前只支持支付宝，请先安装支付宝");
        layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        int width = getResources().getDisplayMetrics().widthPixels*4/5;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(layout,params);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Runs after a payment reports success and re-fetches the order. It patches currentOrder the
     * same way the action callbacks do. On a failed reply it only dismisses the progress dialog.
     */
    private void getOrderDetail(final int orderID){
        showProgressDialog();
        HttpRequestFactory.orderGet(""+orderID,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("testlog","获取订单详情 "+s);
                dismissProgressDialog();
                ResponseData<Order> response = new Gson().fromJson(s,new TypeToken<ResponseData<Order>>(){}.getType());
                if (response.result){
                    int index = list.indexOf(currentOrder);
                    currentOrder.payStatusName = response.data.payStatusName;
                    currentOrder.processStatusName = response.data.processStatusName;
                    currentOrder.buttons = response.data.buttons;
                    adapter.notifyItemChanged(index);
                }
            }
        });
    }

    /**
     * Loads page pageNo with 20 rows using the filters from the intent; the callback both appends
     * rows and decides whether more pages exist.
     */
    private void requestData(){
        HttpRequestFactory.orderList(pageNo,20,isAgentOrder,processStatus,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("testlog","获取我的订单列表 "+s);
                // The spinner and the loading flag are reset before the result is checked, so a
                // failed reply also ends the refresh and allows the next page request.
                refreshlayout.setRefreshing(false);
                isLoadingMore = false;
                ResponseData<ListData<Order>> response = new Gson().fromJson(s,new TypeToken<ResponseData<ListData<Order>>>(){}.getType());
                if (!response.result) {
                    if (!TextUtils.isEmpty(response.reason)) {
                        Toast.makeText(MyOrderListActivity.this,response.reason,Toast.LENGTH_SHORT).show();
                    }
                    // Failed replies are also passed to logoutForTokenValid from BaseActivity
                    // before returning, leaving the list as it was.
                    logoutForTokenValid(response);
                    return;
                }
                // Page 1 replaces the rows; later pages append to them.
                if (pageNo==1){
                    list.clear();
                }
                // Only an empty page stops paging; a short non-empty page, say 7 rows, leaves
                // canLoadMore on, so the next scroll to the bottom asks for one more page.
                if (!response.data.results.isEmpty()) {
                    list.addAll(response.data.results);
                } else {
                    canLoadMore = false;
                }
                adapter.notifyDataSetChanged();
                // The empty label replaces the list when no rows remain, e.g. after a refresh
                // whose first page is empty.
                if (adapter.getData().isEmpty()) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    noDataLabel.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataLabel.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initView() {
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        adapter = new MyOrderAdapter(list,showFee);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Returns -1 when no item is fully visible, which never matches the last index of
                // a non-empty list.
                int lastItem = manager.findLastCompletelyVisibleItemPosition();
                if (canLoadMore) {
                    // Only downward scrolling that leaves the last row fully visible loads more;
                    // e.g. with 20 rows, index 19 coming fully into view requests page 2.
                    if (dy > 0) {
                        if (lastItem == adapter.getItemCount() - 1) {
                            if (!isLoadingMore) {
                                isLoadingMore = true;
                                pageNo++;
                                requestData();
                            }
                        }
                    }
                }
            }
        });
        refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is set explicitly; the requestData callback turns it off again.
                refreshlayout.setRefreshing(true);
                // Resetting pageNo to 1 makes the callback clear the list, and canLoadMore is
                // restored because a past empty page may have turned it off.
                pageNo = 1;
                canLoadMore = true;
                requestData();
            }
        });
    }


    /**
     * Reserves a 1-pixel gap below every row and paints a light grey line in that gap.
     */
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private Paint mPaint;
        private int mDividerHeight;

        public DividerItemDecoration() {
            mPaint = new Paint();
            mPaint.setColor(Color.parseColor("#cccccc"));
            mPaint.setStyle(Paint.Style.FILL);
            mDividerHeight = 1;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            // The line spans the content width between the RecyclerView's left and right padding.
            int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just past the child's bottom margin, which is where the gap
                // added by getItemOffsets begins.
                int top = child.getBottom() + layoutParams.bottomMargin;
                int bottom = top + mDividerHeight;
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so rows get no extra space on the top or sides.
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }


    /**
     * Built as a field while the activity is created on the main thread, so handleMessage runs
     * there and may touch views and show toasts. The payment thread posts its result here with
     * what set to 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // PayResult parses the raw string returned by PayTask.pay into a status and a
                    // result.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(1009, null));
                        // After success, message 1009 is sent to MainActivity's handler and the
                        // paid order is fetched again so its row shows the server's new status and
                        // buttons.
                        getOrderDetail(currentOrder.id);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2:
                    // Cases 2, 101 and 102 only show a toast built from the message.
                    Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    Toast.makeText(mContext, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the payment request from subject, body and price set by the PAY reply, the server's
     * order string and its notify URL, signs it, and hands it to PayTask off the main thread.
     */
    private void alipay(String orderid, String callbackurl) {
        if (TextUtils.isEmpty(AlipayConstants.PARTNER)
                || TextUtils.isEmpty(AlipayConstants.RSA_PRIVATE)
                || TextUtils.isEmpty(AlipayConstants.SELLER)) {
            // If any merchant setting is empty, payment is not attempted; confirming the warning
            // sends message 1009 to MainActivity's handler and closes this activity.
            new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(1009, null));
                                    finish();
                                }
                            }).show();
            return;
        }

        final String payInfo;  // 订单信息
        String orderInfo = alipayMain.getOrderInfo(subject, body, "" + price,orderid, callbackurl);

        String sign = alipayMain.sign(orderInfo);     // 对订单做RSA 签名
        try {
            // The signature is URL-encoded before being placed in quotes in the request string.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "支付失败，请稍候再试", Toast.LENGTH_SHORT).show();
        }

        // The final request takes the form orderInfo&sign="<encoded signature>"& followed by the
        // sign-type part from getSignType.
        payInfo = orderInfo + "&sign=\"" + sign + "\"&"+ alipayMain.getSignType();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {                 // 构造PayTask 对象
                // PayTask.pay blocks until the payment flow ends, so it runs on this worker thread
                // and the result reaches the UI only through mHandler as message 1.
                PayTask alipay = new PayTask(MyOrderListActivity.this);       // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);     // 必须异步调用
        payThread.start();
    }

}
