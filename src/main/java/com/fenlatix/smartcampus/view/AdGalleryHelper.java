package com.fenlatix.smartcampus.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlatix.smartcampus.activity.MainActivity;
import com.image.loader.ImageLoader;

import java.io.File;

/**
 * 轮换广告栏: shows the ads one after another every interval, with its caption and a dot per ad;
 * a tap opens the ad's page. With no ads it stays empty.
 */
public class AdGalleryHelper {
	private final MainActivity activity;
	private final Advertising[] ads;
	private final int interval;
	private final FrameLayout view;
	private final ImageView imageView;
	private final TextView captionView;
	private final LinearLayout dots;
	private final ImageLoader imageLoader;
	private final Handler handler = new Handler();
	private int current = -1;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (activity.isFinishing())
				return;
			show((current + 1) % ads.length);
			handler.postDelayed(this, interval);
		}
	};

	public AdGalleryHelper(MainActivity activity, Advertising[] ads, int interval, File cacheDir) {
		this.activity = activity;
		this.ads = ads;
		this.interval = interval;
		imageLoader = new ImageLoader(activity, cacheDir);
		view = new FrameLayout(activity);
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (current >= 0 && AdGalleryHelper.this.ads[current].targetUrl != null)
					AdGalleryHelper.this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(AdGalleryHelper.this.ads[current].targetUrl)));
			}
		});
		view.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		LinearLayout bottom = new LinearLayout(activity);
		bottom.setBackgroundColor(0x66000000);
		bottom.setGravity(Gravity.CENTER_VERTICAL);
		captionView = new TextView(activity);
		captionView.setTextColor(Color.WHITE);
		captionView.setPadding(10, 6, 10, 6);
		bottom.addView(captionView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		dots = new LinearLayout(activity);
		for (int i = 0; i < ads.length; i++) {
			TextView dot = new TextView(activity);
			dot.setText("●");
			dot.setPadding(4, 0, 4, 0);
			dots.addView(dot);
		}
		bottom.addView(dots);
		view.addView(bottom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public View getView() {
		return view;
	}

	public void start() {
		handler.removeCallbacks(next);
		if (ads.length > 0)
			handler.post(next);
	}

	private void show(int index) {
		current = index;
		imageLoader.displayImage(imageView, ads[index].imageUrl);
		captionView.setText(ads[index].name);
		for (int i = 0; i < dots.getChildCount(); i++)
			((TextView) dots.getChildAt(i)).setTextColor(i == index ? Color.WHITE : Color.GRAY);
	}
}
