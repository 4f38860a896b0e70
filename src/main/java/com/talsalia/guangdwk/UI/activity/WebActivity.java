/*
 * Shows one web page, given in the "web_url" extra, inside a WebView, with the page's own title in
 * the title bar. Links clicked in the page load in the same WebView. Both the back arrow and the
 * back key step back through its history before closing the screen.
 */
package com.talsalia.guangdwk.UI.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;

/**
 * 网页: 打开 extra "web_url", 标题取网页标题
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        String url = getIntent().getStringExtra("web_url");
        // Without the extra, the WebView stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 在本页面内打开链接
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps navigation inside this WebView
                // instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Called on each page load, so the title follows the page currently shown.
                mTvTitle.setText(title);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only when no history is left does it close the
        // activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
