package com.media.image;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the app's bundled chat media loader: the image loader of com.image.loader, which
 * hands its results to the given handler's thread.
 */
public class ImageLoader extends com.image.loader.ImageLoader {
	public ImageLoader(Context context, Handler handler) {
		super(context, null, handler);
	}
}
