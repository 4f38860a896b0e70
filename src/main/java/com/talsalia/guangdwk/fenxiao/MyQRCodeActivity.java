/*
 * Turns the "url" string from the launching Intent into a 400-pixel QR code image and shows the
 * recommender's phone and nickname when one is set. The share button hands the same url to
 * OnekeyShare, only when the account is marked as an agent.
 */
package com.talsalia.guangdwk.fenxiao;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.zxing.WriterException;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.bean.AccountFxInfo;
import com.talsalia.guangdwk.fxnet.EncodingHandler;
import com.talsalia.guangdwk.fxnet.Util;
import com.talsalia.guangdwk.service.PreloadingLogo;

//我的二维码
public class MyQRCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_qrcode;
    private RelativeLayout rl_back;
    private TextView tv_main_title, qr_url, qr_recommend;
    private RelativeLayout qr_share;
    /**
     * Holds the url extra; it is encoded into the QR image and used as every link in the share.
     */
    private String contentString = "";
    private ImageView mIvTitleLeft;
    private AccountFxInfo afi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_qrcode);
        afi = AccountFxInfo.instace();
        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText("我的二维码");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        qr_url = (TextView) findViewById(R.id.qr_url);
        qr_share = (RelativeLayout) findViewById(R.id.qr_share);
        qr_recommend = (TextView) findViewById(R.id.qr_recommend);
        qr_share.setOnClickListener(this);
        initData();
    }

    @Override
    public void initView() {

    }

    /**
     * 获取前页面传过来的url字符串，传给initQR,生成二维码
     */
    public void initData() {
        // getStringExtra returns null when there is no "url" extra. The equals call in initQR then
        // throws a NullPointerException, which the generic catch absorbs, so no image and no toast
        // appear.
        contentString = getIntent().getStringExtra("url");

        // The recommender line is filled only when Util.isNull reports a parent nickname.
        if (!Util.isNull(afi.parent_nickname)) {
            qr_recommend.setText("推荐人：" + afi.parent_phone + "(" + afi.parent_nickname + ")");
        }
        initQR();
    }


    /**
     * 生成二维码
     */
    public void initQR() {

        try {
            // An empty url shows a "no data" toast instead of an image.
            if (!contentString.equals("")) {
                //根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小（400*400）
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString, 400);
                iv_qrcode.setImageBitmap(qrCodeBitmap);
            } else {
                Toast.makeText(this, "无数据", Toast.LENGTH_SHORT).show();
            }
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left://返回
                finish();
                break;
            case R.id.qr_share://分享
                // Non-agents can tap the share area, but nothing happens.
                if (AccountFxInfo.instace().isagent) {
                    showShare(contentString, MyQRCodeActivity.this);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 分享
     *
     * @param url
     * @param context
     */
    public void showShare(String url, Context context) {
        // The SDK is set up before the share dialog is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // title标题
        oks.setTitle(context.getString(R.string.app_name));
        // The same url serves as title link, share link and site link.
        oks.setTitleUrl(url);
        // 分享文本
        oks.setText(context.getString(R.string.share_text) + "http://share.example/download/");
        // 本地图片路径
        oks.setImagePath(PreloadingLogo.DB_PATH + PreloadingLogo.IMAGE_NAME);
        oks.setUrl(url);
        oks.setComment(context.getString(R.string.app_name));
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(context);
    }

}
