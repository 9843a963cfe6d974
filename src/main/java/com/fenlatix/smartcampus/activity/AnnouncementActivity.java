/*
 * Shows the latest announcements page in a WebView. onCreate sends request 4 through
 * AnnouncementBusiness. The Handler installed in loadData then gets either message 65 with the
 * page URL in msg.obj, which sets up the WebView and loads it, or message 64, which hides loading
 * and shows a failure result. Back presses and finishIfDuplicate step back through the WebView's
 * history before leaving.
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
import com.fenlatix.smartcampus.request.AnnouncementBusiness;

import java.util.HashMap;

public class AnnouncementActivity extends TemplateActivity {
	
	private AnnouncementBusiness dataLoader;
	WebView webView;
	private LinearLayout contentView;//内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on findViews having set dataLoader before this point.
		dataLoader.sendRequest(4, new HashMap<String, Object>(), true);
		showLoading(null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		//fill content view
		contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.content_activity_announcement, null);
		bodyContent.addView(contentView);
		
		webView = (WebView)contentView.findViewById(R.id.announcement_web_view);
		titleView.setText("最新公告");
		dataLoader = AnnouncementBusiness.getInstance(this);
	}
	
	@Override
	protected void onPreDrawBody() {
		super.onPreDrawBody();
		// Sizes the WebView to the body's measured width and height in pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bodyContent.getWidth(), bodyContent.getHeight());
		webView.setLayoutParams(layoutParams);
	}


	@Override
	protected void loadData() {
		dataLoader.setHandler(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 65:
					WebSettings wSet = webView.getSettings();
					wSet.setSupportZoom(false);
					wSet.setBuiltInZoomControls(false);
					
					// JavaScript is turned on and zoom is off. SINGLE_COLUMN makes the WebView lay
					// the page out in one column as wide as the view.
					wSet.setJavaScriptEnabled(true);
					
					//强制调整网页布局
					wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
					
					webView.setWebViewClient(new WebViewClient(){
						
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							// A finished page with zero content height does not end loading here.
							// The progress callback below may end it instead when progress reaches
							// 100.
							if(view.getContentHeight() != 0)
							{
								host.hideLoading();
								host.showResult(true, null);
							}
						}

						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							// Each clicked link loads in this same WebView, so it stays in the app
							// and adds to the history that the back handling uses.
							view.loadUrl(url);
							return true;
						}
					});
					
					webView.setWebChromeClient(new WebChromeClient(){
						@Override
						public void onProgressChanged(WebView view,
								int newProgress) {
							super.onProgressChanged(view, newProgress);
							if(newProgress == 100){
								host.hideLoading();
								host.showResult(true, null);
							}
						}
					});
					webView.loadUrl((String)msg.obj);
					break;

				case 64:
					hideLoading();
					showResult(false, null);
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void finishIfDuplicate() {
		// Mirrors onBackPressed: page history is consumed first, and only when none is left does
		// the template's duplicate handling run.
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			super.finishIfDuplicate();
		}
	}
}
