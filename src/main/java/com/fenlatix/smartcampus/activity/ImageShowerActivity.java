/*
 * Shows one image file in a ZoomImageView at a size fitted to the screen. onCreate reads the file
 * path and geometry extras from the launching intent, decodes the bitmap through
 * decodeScaledBitmap and gives it to the view.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.ImageUtil;
import com.fenlatix.smartcampus.view.ZoomImageView;

public class ImageShowerActivity extends BaseActivity {
	private float startX, startY, endX, endY;
	private float scaleX = 1.0f, scaleY = 1.0f;
	private String imagePath;
	private int imageWidth;
	private int imageHeight;
	private boolean landscape = false;

	ZoomImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_shower);
		Intent intent = this.getIntent();
		startX = intent.getFloatExtra("startX", 0.0f);
		startY = intent.getFloatExtra("startY", 0.0f);
		endX = intent.getFloatExtra("endX", 0.0f);
		endY = intent.getFloatExtra("endY", 0.0f);
		scaleX = intent.getFloatExtra("scaleX", 0.0f);
		scaleY = intent.getFloatExtra("scaleY", 0.0f);
		// The extra must hold a String; any other CharSequence fails this cast.
		imagePath = (String) intent.getCharSequenceExtra("imgPath");
		Bitmap bitmap = decodeScaledBitmap(imagePath);
		imageWidth = intent.getIntExtra("imagewidth", 0);
		imageHeight = intent.getIntExtra("imageheight", 0);
		imageView = (ZoomImageView) findViewById(R.id.imageShower);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * The first decode reads only the bounds, because inJustDecodeBounds is set. A width above the
	 * screen width becomes 80% of the screen, and a height at or above the screen height becomes
	 * 80% of it. Example: a 2000×1000 image on a 1080×1920 screen gives 864×1000, and landscape is
	 * set because the image is wider than both the screen and its own height.
	 */
	private Bitmap decodeScaledBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int width = options.outWidth;
		int height = options.outHeight;
		int sWidth = this.getScreenWidth();
		int sHeight = this.getScreenHeight();
		int dw = (int) (width > sWidth ? sWidth * 0.8 : width);
		int dh = (int) (height >= sHeight ? sHeight * 0.8 : height);
		if (width > sWidth && width > height) {
			landscape = true;
		}
		return ImageUtil.loadBitmap(path, dw, dh);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
