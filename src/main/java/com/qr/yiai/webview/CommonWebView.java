/*
 * Opens a web page in its own screen under a title bar. startAct packs title, url and flag into
 * the intent, and getBundleExtras reads them back. initView wires the bar and passes the WebView
 * to setUpWebView, which CommonWebViewFragment also uses. initDatas loads the url, so webView must
 * already be assigned by then. Back presses step through the page history before the screen
 * closes, and a result for request 100 reloads the page.
 */
package com.qr.yiai.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

/**
 * 通用H5界面：标题栏 + WebView，页面可通过 YiaiWebJavaScript.WEB_JS_KEY 调用app
 */
public class CommonWebView extends BaseActivity {
    private RelativeLayout top_bar;
    private ImageView top_bar_backImg;
    private TextView top_bar_titleTv;
    private ProgressBar progressBar;
    private WebView webView;

    private String title = "";
    private String url = "";
    /**
     * "0" 表示不显示返回按钮
     */
    private String flag = "";

    /**
     * 打开H5界面
     *
     * @param title 标题，为空时使用网页自己的标题
     * @param url   网页地址
     * @param flag  "0" 不显示返回按钮
     */
    public static void startAct(Context context, String title, String url, String flag) {
        Intent intent = new Intent(context, CommonWebView.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("flag", flag);
        // Starting from an Activity keeps the new screen in the caller's task and allows the
        // slide-in animation; any other Context needs FLAG_ACTIVITY_NEW_TASK and gets no custom
        // transition.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_common_webview;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // An absent or null extra becomes "", so a missing title later lets each page's own title
        // fill the bar.
        title = extras.getString("title", "");
        url = extras.getString("url", "");
        flag = extras.getString("flag", "");
    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_titleTv.setText(title);
        // Only the exact string "0" hides the button; an empty flag or any other value leaves it
        // visible.
        top_bar_backImg.setVisibility("0".equals(flag) ? View.GONE : View.VISIBLE);
        top_bar_backImg.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.common_webview_progressBar);
        webView = (WebView) findViewById(R.id.common_webview_webView);

        // Passing null for pageFinished means nothing extra runs after each load here, whereas the
        // fragment refreshes its back button at that point.
        setUpWebView(webView, this, top_bar, progressBar, top_bar_titleTv, title, null);
    }

    /**
     * 两个H5界面共用的WebView设置：开JS并挂 YiaiWebJavaScript，链接在本界面内打开，显示加载进度，
     * 未传标题时显示网页标题；pageFinished 在每页加载完后运行（可为 null）
     */
    static void setUpWebView(WebView webView, Activity activity, View topBar, final ProgressBar progressBar,
                             final TextView titleTv, final String title, final Runnable pageFinished) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The bridge receives this activity and its top bar and is exposed to page scripts under
        // WEB_JS_KEY; pages loaded after this call can reach it.
        webView.addJavascriptInterface(new YiaiWebJavaScript(activity, topBar), YiaiWebJavaScript.WEB_JS_KEY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in the same view and returning true keeps every followed link
                // inside this WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageFinished != null) {
                    pageFinished.run();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is visible for any value below 100 and hides at 100, so a report of 45
                // shows it 45 percent full.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A non-empty title from the caller wins; with null or "" each page's title
                // replaces the bar text as it arrives.
                if (title == null || title.length() == 0) {
                    titleTv.setText(pageTitle);
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        webView.loadUrl(url);
    }

    @Override
    protected boolean isRegisterEventBusHere() {
        return false;
    }

    @Override
    protected void eventBusResult(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
        }
    }

    /**
     * 网页能后退时先后退
     */
    @Override
    public void onBackPressed() {
        // The screen closes only when the WebView has no earlier page to return to; the top-bar
        // back button also ends up here.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * H5 调起登录(请求码100)返回后刷新页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so the page reloads after request 100 even when that screen
        // was cancelled.
        if (requestCode == 100) {
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
