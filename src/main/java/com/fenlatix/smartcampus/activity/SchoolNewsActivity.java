/*
 * Shows the school news page in a WebView. onCreate asks NewsDataManager for the page address with
 * request 2 and shows the loading indicator, and the handler set in loadData receives the reply.
 * Message 32 hides the indicator and reports failure. Message 33 carries the URL: the handler sets
 * up zoom, JavaScript and single-column layout and then loads the URL. Back presses and duplicate
 * finishes step back through the WebView history before leaving the activity.
 */
package com.fenlatix.smartcampus.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.request.NewsDataManager;

import java.util.HashMap;

/**
 * <p>
 * 校内新闻
 * </p>
 */
public class SchoolNewsActivity extends TemplateActivity {
    WebView webView;
    private LinearLayout contentView;
    private NewsDataManager newsDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 2: load the school news page address
        newsDataManager.request(2, new HashMap<String, Object>(), true);
        activity.showLoading(null);
    }

    @Override
    protected void findViews() {
        super.findViews();
        contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.school_news_post, null);
        bodyContent.addView(contentView);
        webView = (WebView) contentView.findViewById(R.id.sn_webview);
        titleView.setText("校内新闻");
        newsDataManager = NewsDataManager.getInstance(this);
    }

    @Override
    protected void onPreDrawBody() {
        super.onPreDrawBody();
        // The WebView takes the body's measured size, which is why this happens just before
        // drawing; before layout these sizes would still be zero.
        webView.setLayoutParams(new LinearLayout.LayoutParams(bodyContent.getWidth(), bodyContent.getHeight()));
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    protected void loadData() {
        newsDataManager.setHandler(new Handler() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void handleMessage(Message msg) {
                // 32: loading failed, 33: obj holds the page URL
                switch (msg.what) {
                    case 32:
                        activity.hideLoading();
                        activity.showLoadResult(false, null);
                        break;
                    case 33:
                        // The settings and clients are applied again each time message 33 arrives,
                        // before the URL is loaded.
                        WebSettings settings = webView.getSettings();
                        settings.setSupportZoom(true);
                        settings.setBuiltInZoomControls(true);
                        settings.setJavaScriptEnabled(true);
                        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                // A content height of zero means nothing has rendered yet, so the
                                // loading indicator stays up.
                                if (view.getContentHeight() != 0) {
                                    activity.hideLoading();
                                    activity.showLoadResult(true, null);
                                }
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Returning true after loading the link here keeps navigation
                                // inside this WebView instead of handing the link to another app.
                                view.loadUrl(url);
                                return true;
                            }
                        });
                        webView.setWebChromeClient(new WebChromeClient() {
                            @Override
                            public void onProgressChanged(WebView view, int newProgress) {
                                super.onProgressChanged(view, newProgress);
                                // Reaching 100 percent progress gives a second way to clear the
                                // indicator, so it also closes when onPageFinished sees zero
                                // content height.
                                if (newProgress == 100) {
                                    activity.hideLoading();
                                    activity.showLoadResult(true, null);
                                }
                            }
                        });
                        webView.loadUrl((String) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages opened inside the news view first, and only leaves the
        // activity when there is no history.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void finishIfDuplicate() {
        // The duplicate check keeps the same order: it goes back in the WebView history before
        // falling through to the template's own handling.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.finishIfDuplicate();
        }
    }
}
