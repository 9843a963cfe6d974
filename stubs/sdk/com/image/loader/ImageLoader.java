package com.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's bundled image loader: loads an image from its URL (or a local file path)
 * off the UI thread, keeps it in a memory cache and a cache folder, and sets it into the view (as
 * its image, or as its background when the view is not an ImageView). A view reused for another
 * URL before the load ends keeps the newer image.
 */
public class ImageLoader {
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Context context;
	private final File cacheDir;
	private final Handler handler;
	private final Map<View, String> pending = Collections.synchronizedMap(new WeakHashMap<View, String>());

	public ImageLoader(Context context) {
		this(context, context.getCacheDir(), null);
	}

	public ImageLoader(Context context, File cacheDir) {
		this(context, cacheDir, null);
	}

	protected ImageLoader(Context context, File cacheDir, Handler handler) {
		this.context = context;
		this.cacheDir = cacheDir != null ? cacheDir : context.getCacheDir();
		this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
	}

	public void load(ImageView view, String url) {
		displayImage(view, url);
	}

	public void displayImage(final View view, final String url) {
		if (url == null || url.length() == 0)
			return;
		pending.put(view, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			show(view, cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap == null)
					return;
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(pending.get(view)))
							show(view, bitmap);
					}
				});
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView)
			((ImageView) view).setImageBitmap(bitmap);
		else
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
	}

	private Bitmap fetch(String url) {
		File file = new File(url);
		try {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				file = new File(cacheDir, "img_" + Integer.toHexString(url.hashCode()));
				if (!file.exists()) {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(20000);
					InputStream in = connection.getInputStream();
					File part = new File(file.getPath() + ".part");
					OutputStream out = new FileOutputStream(part);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
					out.close();
					in.close();
					part.renameTo(file);
				}
			}
			// Large pictures are decoded at a reduced size, at most 1024 px on the longer side.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024)
				options.inSampleSize *= 2;
			return BitmapFactory.decodeFile(file.getPath(), options);
		} catch (Exception e) {
			return null;
		}
	}
}
