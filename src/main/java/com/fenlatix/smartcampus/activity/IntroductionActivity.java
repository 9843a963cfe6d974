/*
 * Shows the school introduction page in a WebView. onCreate sends request 6 through
 * SchoolInfoService; the handler from initHandler loads the URL string from a what 97 reply or
 * shows a failure on 96. service is created in findViews, which must therefore run before both the
 * request and initHandler's setHandler. Back navigation steps through the WebView's history before
 * it leaves the screen.
 */
package com.fenlatix.smartcampus.activity;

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
import com.fenlatix.smartcampus.request.SchoolInfoService;

import java.util.HashMap;
import java.util.Map;

public class IntroductionActivity extends TemplateActivity {
	private LinearLayout contentLayout;
	WebView webView;
	private SchoolInfoService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Map<String, Object> param = new HashMap<String, Object>();
		service.request(6, param, true);
		activity.showProgress(null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		contentLayout = (LinearLayout) (LayoutInflater.from(IntroductionActivity.this).inflate(R.layout.activity_introduction, null));
		bodyContent.addView(contentLayout);
		webView = (WebView) contentLayout.findViewById(R.id.webView);
		titleView.setText("学校介绍");
		service = SchoolInfoService.getInstance(this);
	}
	
	@Override
	protected void onPreDrawBody() {
		super.onPreDrawBody();
		// Gives the WebView the body area's current pixel size.
		webView.setLayoutParams(new LinearLayout.LayoutParams(bodyContent.getWidth(), bodyContent.getHeight()));
	}

	@Override
	protected void initHandler() {
		service.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 97: {
					// The page loads with zoom off, JavaScript on and single-column layout.
					WebSettings webSettings = webView.getSettings();
					webSettings.setSupportZoom(false);
					webSettings.setBuiltInZoomControls(false);
					webSettings.setJavaScriptEnabled(true);
					webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					webView.setWebViewClient(new WebViewClient(){
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							// Both this callback and onProgressChanged at 100 hide the progress
							// and report success, so either one is enough.
							if (view.getContentHeight() != 0) {
								activity.hideProgress();
								activity.showResult(true, null);
							}
						}

						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							view.loadUrl(url);
							return true;
						}
						
					});
					webView.setWebChromeClient(new WebChromeClient(){
						@Override
						public void onProgressChanged(WebView view, int newProgress) {
							super.onProgressChanged(view, newProgress);
							if (newProgress == 100) {
								activity.hideProgress();
								activity.showResult(true, null);
							}
						}
					});
					webView.loadUrl((String)msg.obj);
					break;
				}
				case 96:{
					activity.hideProgress();
					activity.showResult(false, null);
					break;
				}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		if(webView.canGoBack()){
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	protected void finishIfDuplicate() {
		if(webView.canGoBack()){
			webView.goBack();
			return;
		}
		super.finishIfDuplicate();
	}
}
