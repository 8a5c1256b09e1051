package com.app.lazyload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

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
 * Loads images by url off the UI thread and sets them on ImageViews. Bitmaps are kept in memory
 * and as files in the app's cache directory. A view only ever gets the image last asked for it,
 * so recycled rows never show a late image of their earlier row.
 */
public class ImageLoader {
	/** Shared by all loaders, sized to an eighth of the heap. */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);

	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	/**
	 * Shows the cached bitmap at once, or clears the view, shows the progress bar (which may be
	 * null) and loads the image in the background. The bar is hidden when the load ends, whether
	 * it worked or not.
	 */
	public void DisplayImage(String url, ImageView imageView, ProgressBar progressBar) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		} else {
			imageView.setImageDrawable(null);
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			executorService.submit(new ImageLoad(url, imageView, progressBar));
		}
	}

	/**
	 * Reads the file cache, else downloads into it. Returns null when the image cannot be had.
	 */
	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		File part = null;
		try {
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					return bitmap;
				}
			}
			// Written under its own name and then renamed, so a load of the same url on another
			// thread never reads a half-written file.
			part = File.createTempFile("img", null, cacheDir);
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			try (InputStream is = connection.getInputStream();
					OutputStream os = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = is.read(buffer)) != -1) {
					os.write(buffer, 0, count);
				}
			} finally {
				connection.disconnect();
			}
			part.renameTo(file);
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Throwable e) {
			if (part != null) {
				part.delete();
			}
			e.printStackTrace();
			return null;
		}
	}

	private class ImageLoad implements Runnable {
		final String url;
		final ImageView imageView;
		final ProgressBar progressBar;

		ImageLoad(String url, ImageView imageView, ProgressBar progressBar) {
			this.url = url;
			this.imageView = imageView;
			this.progressBar = progressBar;
		}

		@Override
		public void run() {
			final Bitmap bitmap = getBitmap(url);
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A view asked for another url since then; that load sets it.
					if (!url.equals(imageViews.get(imageView))) {
						return;
					}
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				}
			});
		}
	}
}
