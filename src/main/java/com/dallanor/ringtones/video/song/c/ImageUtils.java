/*
 * Loads an image into an ImageView through Universal Image Loader. It uses one shared option set
 * that caches in memory and on disk and shows a placeholder drawable when loading fails.
 */
package com.dallanor.ringtones.video.song.c;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dallanor.ringtones.video.song.R;

public class ImageUtils {
	private static DisplayImageOptions uilDefaultOption = null;

	/**
	 * The options are built on the first call, and that same instance is returned to every later
	 * caller.
	 */
	public static DisplayImageOptions buildUILDefaultOption() {
		if (uilDefaultOption == null) {
			uilDefaultOption = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageOnFail(R.drawable.bgr_holder)
					.build();
		}
		return uilDefaultOption;
	}

	public static void loadCover(String url, ImageView imageView,Context context) {
		// The loader is initialised with the default configuration on every call, before the
		// display request is made.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		// String.valueOf turns a null url into the text "null" instead of passing null on.
		ImageLoader.getInstance().displayImage(String.valueOf(url),imageView,ImageUtils.buildUILDefaultOption());
	}

}
