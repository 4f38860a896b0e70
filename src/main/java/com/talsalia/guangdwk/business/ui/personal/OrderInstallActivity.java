/*
 * Lets a user book installation of a product package in a city, either saving the order to pay
 * later or saving it and paying at once through Alipay. onCreate reads the city, package and agent
 * flag from the Intent, fills the screen, and asks the server for an online-pay discount, which is
 * kept in discountValue. District and street come back from two picker screens through
 * onActivityResult, and the street picker opens only once a district is set. Both submit buttons
 * check the contact fields and then post the order. The pay path signs an Alipay order string,
 * runs PayTask on a worker thread, and hands the result to mHandler, which shows the outcome on
 * the main thread.
 */
package com.talsalia.guangdwk.business.ui.personal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalia.guangdwk.MainActivity;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.alipay.AlipayConstants;
import com.talsalia.guangdwk.alipay.AlipayMain;
import com.talsalia.guangdwk.alipay.PayResult;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.City;
import com.talsalia.guangdwk.business.model.District;
import com.talsalia.guangdwk.business.model.Order;
import com.talsalia.guangdwk.business.model.ProductPackage;
import com.talsalia.guangdwk.business.model.ResponseData;
import com.talsalia.guangdwk.business.model.SystemParam;
import com.talsalia.guangdwk.tools.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 预约安装
 *
 */
public class OrderInstallActivity extends BaseActivity {
  /**
   * Request codes that tell onActivityResult which picker returned, so the two must stay distinct.
   */
  private static final int CODE_SELECT_DISTRICT = 1;
  private static final int CODE_SELECT_STREET = 2;

  @BindView(R.id.contact_name_edit)
  EditText contactNameEdit;
  @BindView(R.id.contact_mobile_edit)
  EditText contactMobileEdit;
  @BindView(R.id.city_label)
  TextView cityLabel;
  @BindView(R.id.area_text)
  TextView districtText;
  @BindView(R.id.street_text)
  TextView streetText;
  @BindView(R.id.address)
  TextView addressText;
  @BindView(R.id.product_title)
  TextView productTitleText;
  @BindView(R.id.product_content)
  TextView productContentText;
  @BindView(R.id.discount_label)
  TextView discountLabel;

  /**
   * subject and body are set to the package's display text just before alipay() reads them, and
   * only on a successful save-and-pay reply.
   */
  private String subject, body;
  private boolean isAgent;
  private City city;
  /**
   * Stays null until a district is picked; while null the street picker refuses to open and orders
   * send district id 0.
   */
  private District district;
  /**
   * Street name from the street picker; null until one is picked, and sent to the server as is.
   */
  private String street;
  private ProductPackage productPackage;
  /**
   * Stays 0 when the discount request fails, returns result false, or its value does not parse;
   * the pay path subtracts it from the package price.
   */
  private float discountValue;
  private String discountValueDisplay = "";
  private String price = "0";
  Context mContext;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = this;
    this.body = "";
    alipayMain = new AlipayMain();
    // The city and product_package extras must be present, since both are dereferenced below
    // without a null check.
    city = (City) getIntent().getSerializableExtra("city");
    productPackage = (ProductPackage) getIntent().getSerializableExtra("product_package");
    isAgent = getIntent().getBooleanExtra("is_agent", false);
    //设置标题
    String title = getIntent().getStringExtra("title");
    // The layout must be set before ButterKnife.bind, which looks up the annotated views in it.
    setContentView(R.layout.activity_order_install);
    ButterKnife.bind(this);
    cityLabel.setText(city.name);
    // Appending an empty string turns a null displayContent into the text "null" instead of
    // throwing.
    productTitleText.setText(productPackage.displayContent + "");
    if (TextUtils.isEmpty(productPackage.description)) {
      productContentText.setText("没有业务详细内容");
    } else {
      productContentText.setText(productPackage.description + "");
    }
    // The title bar views are not in the bindings, so they are looked up by hand.
    TextView titleText = (TextView) findViewById(R.id.tv_title);
    if (TextUtils.isEmpty(title)) {
      titleText.setText("预约安装");
    } else {
      titleText.setText(title);
    }
    ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
    mIvTitleLeft.setImageResource(R.drawable.icon_back);
    mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    // No error listener is passed, so a failed request simply leaves the discount at 0 and the
    // label unchanged.
    HttpRequestFactory.getSystemParam(
        "DISCOUNT_ONLINE_PAY",
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            Log.i("testlog", "获取系统参数 " + response);
            OrderInstallActivity.this.dismissProgressDialog();
            ResponseData<SystemParam> responseData = new Gson().fromJson(
                response,
                new TypeToken<ResponseData<SystemParam>>(){}.getType());
            if (responseData.result) {
              // Any exception here, whether from a non-numeric paramValue or from null data, is
              // swallowed and discountValue keeps its earlier value.
              try {
                OrderInstallActivity.this.discountValue = Float.valueOf(responseData.data.paramValue);
              } catch (Exception e) {
              }
              // Only a positive discount updates discountValueDisplay and the label, which shows
              // the parameter name directly followed by its display text.
              if (OrderInstallActivity.this.discountValue > 0) {
                OrderInstallActivity.this.discountValueDisplay = responseData.data.paramValueDisplay;
                OrderInstallActivity.this.discountLabel.setText(
                    responseData.data.name + responseData.data.paramValueDisplay);
              }
            }
          }
        });
  }

  /**
   * Opens the district list for this city; the pick comes back under CODE_SELECT_DISTRICT.
   */
  @OnClick(R.id.area_layout)
  void clickArea() {
    Intent intent = new Intent(this, SelectDistrictActivity.class);
    intent.putExtra("city_id", city.id);
    startActivityForResult(intent, CODE_SELECT_DISTRICT);
  }

  @OnClick(R.id.street_layout)
  void clickStreet() {
    // The street list is looked up by district id, so it cannot open before a district exists.
    if (district == null) {
      Toast.makeText(this, "请先选择区县", Toast.LENGTH_SHORT).show();
    } else {
      Intent intent = new Intent(this, SelectStreetActivity.class);
      intent.putExtra("district_id", district.id);
      startActivityForResult(intent, CODE_SELECT_STREET);
    }
  }

  // A save that gets no reply says so and lets go of the progress dialog.
  private final Response.ErrorListener orderErrorListener = new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError error) {
      dismissProgressDialog();
      Toast.makeText(OrderInstallActivity.this, "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
    }
  };

  /**
   * Saves the order without payment, after the same contact checks used by the pay path.
   */
  @OnClick(R.id.first_install_then_pay)
  void clickFirstInstallThenPay() {
    String name = contactNameEdit.getText().toString().trim();
    if (TextUtils.isEmpty(name)) {
      Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    String mobile = contactMobileEdit.getText().toString().trim();
    if (TextUtils.isEmpty(mobile)) {
      Toast.makeText(this, "联系人手机号不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    // Only length is checked, so "1380000" is rejected while any text of 11 or more characters
    // passes.
    if (mobile.length() < 11) {
      Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show();
      return;
    }
    int provinceId = city.provinceId;
    int cityId = city.id;
    // Missing district becomes id 0; street and address are not checked and may be null or empty.
    int districtId = district != null ? district.id : 0;
    String streetVillageName = street;
    String address = addressText.getText().toString().trim();
    int productId = productPackage.id;

    // The progress dialog is dismissed by the success listener or by orderErrorListener.
    showProgressDialog();
    HttpRequestFactory.orderSave(
        name,
        mobile,
        provinceId,
        cityId,
        districtId,
        streetVillageName,
        address,
        productId,
        isAgent,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            Log.i("testlog", "增加订单 " + response);
            OrderInstallActivity.this.dismissProgressDialog();
            ResponseData responseData = new Gson().fromJson(
                response,
                ResponseData.class);
            // A reply with result false closes the progress dialog but shows no message and leaves
            // the screen open.
            if (responseData.result) {
              showSaveSuccessDialog();
            }
          }
        }, orderErrorListener);
  }

  @OnClick(R.id.pay_online)
  void clickPayOnline() {
    String name = contactNameEdit.getText().toString().trim();
    if (TextUtils.isEmpty(name)) {
      Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    String mobile = contactMobileEdit.getText().toString().trim();
    if (TextUtils.isEmpty(mobile)) {
      Toast.makeText(this, "联系人手机号不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    if (mobile.length() < 11) {
      Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show();
      return;
    }
    int provinceId = city.provinceId;
    int cityId = city.id;
    int districtId = district != null ? district.id : 0;
    String streetVillageName = street;
    String address = addressText.getText().toString().trim();
    int productId = productPackage.id;

    showProgressDialog();
    // On success the reply carries the order string and notify URL that alipay() needs.
    HttpRequestFactory.orderSaveAndPay(
        name,
        mobile,
        provinceId,
        cityId,
        districtId,
        streetVillageName,
        address,
        productId,
        isAgent,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            Log.i("testlog", "增加订单并在线支付 " + response);
            OrderInstallActivity.this.dismissProgressDialog();
            ResponseData<Order> responseData = new Gson().fromJson(
                response,
                new TypeToken<ResponseData<Order>>(){}.getType());
            if (responseData.result) {
              // The order is already saved at this point, so without Alipay the dialog tells the
              // user to pay later from their list.
              if (Utils.isAlipayInstalled(OrderInstallActivity.this)) {
                subject = productPackage.displayContent + "";
                body = productPackage.displayContent + "";
                // The price is the package price minus the discount, turned into text; e.g.
                // priceValue 100 and discountValue 5 give "95.0".
                price = (productPackage.priceValue - discountValue) + "";
                alipay(responseData.data.orderInfoStr, responseData.data.notifyUrl);
              } else {
                showAlipayNotInstallDialog();
              }
            }
          }
        }, orderErrorListener);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker leaves the earlier choice in place, and picking a new district does not
    // clear a street already chosen.
    if (requestCode == CODE_SELECT_DISTRICT && resultCode == RESULT_OK) {
      district = (District) data.getSerializableExtra("district");
      districtText.setText(district.name);
    } else if (requestCode == CODE_SELECT_STREET && resultCode == RESULT_OK) {
      street = data.getStringExtra("street");
      streetText.setText(street);
    }
  }

  @Override
  public void initView() {
  }

  /**
   * Shows a dialog that cannot be dismissed by back or by an outside touch, so OK is the only way
   * out, and OK also closes the screen. The message names a different list for agents than for
   * other users.
   */
  private void showAlipayNotInstallDialog() {
    final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_alipay_not_install_success, null);
    TextView message = (TextView) view.findViewById(R.id.message1);
    if (isAgent) {
      message.setText("订单已提交，当前在线支付只支持支付宝，请安装支付宝后去“我的业绩”支付");
    } else {
      message.setText("订单已提交，当前在线支付只支持支付宝，请安装支付宝后去“我的订单”支付");
    }
    view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        finish();
      }
    });
    // Multiplying before dividing keeps integer precision; e.g. a 1080-pixel-wide screen gives a
    // dialog 864 pixels wide.
    int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.setContentView(view, layoutParams);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Confirms that the order was saved, with a message that depends on isAgent, and closes the
   * screen from its only button.
   */
  private void showSaveSuccessDialog() {
    final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_install_success, null);
    TextView title = (TextView) view.findViewById(R.id.title);
    title.setText("提示");
    TextView message = (TextView) view.findViewById(R.id.message2);
    if (isAgent) {
      message.setText("后续状态可从“我的业绩”中查询");
    } else {
      message.setText("后续状态可从“我的订单”中查询");
    }
    TextView ok = (TextView) view.findViewById(R.id.ok);
    ok.setText("确定");
    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        finish();
      }
    });
    int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.setContentView(view, layoutParams);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Confirms payment with a dialog that cannot be cancelled; its button closes the screen.
   */
  private void showPaySuccessDialog() {
    final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_pay_success, null);
    TextView title = (TextView) view.findViewById(R.id.title);
    title.setText("提示");
    TextView ok = (TextView) view.findViewById(R.id.ok);
    ok.setText("确定");
    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        finish();
      }
    });
    int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.setContentView(view, layoutParams);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Tags the message posted by the pay thread, so it must differ from the other cases 2, 101 and
   * 102 in mHandler.
   */
  private static final int SDK_PAY_FLAG = 1;
  private AlipayMain alipayMain;

  /**
   * Created during construction on the main thread, so it uses the main looper and runs its UI
   * work there for results posted from the pay thread.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          // Only resultStatus, parsed from the raw PayTask string, decides which branch runs.
          PayResult payResult = new PayResult((String) msg.obj);
          // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿下列出进行验签，检查数据防篡改
          payResult.getResult();
          String resultStatus = payResult.getResultStatus();

          // 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
          if (TextUtils.equals(resultStatus, "9000")) {
            // Before showing the success dialog, message 1009 is posted to the static handler of
            // MainActivity.
            MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(1009, null));
            showPaySuccessDialog();
          } else {
            // 判断resultStatus 为非"9000"则代表可能支付失败
            // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            if (TextUtils.equals(resultStatus, "8000")) {
              Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
              // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
              Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }
          }
          break;
        }
        // These cases only show a toast, and case 2 appends msg.obj to its text.
        case 2: {
          Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
          break;
        }
        case 101: {//支付成功
          Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
          break;
        }
        case 102: {//支付失败
          Toast.makeText(mContext, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
          break;
        }
        default:
          break;
      }
    }
  };

  /**
   * Builds the Alipay order string from subject, body, price and the server's order string and
   * notify URL, then signs it and pays off the main thread. subject, body and price must already
   * be set, as the pay reply does just before calling this.
   */
  private void alipay(String orderInfoStr, String notifyUrl) {
    // If any of the three Alipay constants is empty, a warning replaces the payment, and its
    // button posts 1009 to MainActivity and closes the screen.
    if (TextUtils.isEmpty(AlipayConstants.PARTNER) || TextUtils.isEmpty(AlipayConstants.RSA_PRIVATE) || TextUtils.isEmpty(AlipayConstants.SELLER)) {
      new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER").setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialoginterface, int i) {
          MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(1009, null));
          finish();
        }
      }).show();
      return;
    }

    String orderInfo = alipayMain.getOrderInfo(subject, body, "" + price, orderInfoStr, notifyUrl);

    /**
     * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
     */
    String sign = alipayMain.sign(orderInfo);
    // 对签名进行URL编码
    try {
      // If encoding throws, sign keeps its unencoded value and the payment still goes ahead.
      sign = URLEncoder.encode(sign, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (Exception ex) {
      Toast.makeText(getApplicationContext(), "支付失败，请稍候再试", Toast.LENGTH_SHORT).show();
    }
    // 完整的符合支付宝参数规范的订单信息
    final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + alipayMain.getSignType();
    Runnable payRunnable = new Runnable() {
      @Override
      public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(OrderInstallActivity.this);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(payInfo);
        // pay() blocks this worker thread until Alipay returns, so the result goes through
        // mHandler to reach the UI thread.
        Message msg = mHandler.obtainMessage();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        mHandler.sendMessage(msg);
      }
    };
    // 必须异步调用
    Thread payThread = new Thread(payRunnable);
    // Each payment runs on its own new thread.
    payThread.start();
  }
}
