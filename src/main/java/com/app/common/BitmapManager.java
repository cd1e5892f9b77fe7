/*
 * Loads network images into ImageViews without blocking the UI thread. loadBitmap first records
 * the latest URL for the view. It then shows a cached bitmap or the placeholder at once, and
 * otherwise queues a download on a pool of four daemon threads. The downloaded bitmap is cached
 * and posted to the main thread, where it is shown only if the view still wants that URL. The
 * cache, the pool and the URL map are static and shared by all instances; each instance keeps its
 * own placeholder.
 */
package com.app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：后台线程下载，内存缓存，加载中显示默认图片
 */
public class BitmapManager {

	/** 内存缓存，按图片地址，内存紧张时可被回收 */
	private static final Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/** 下载线程（守护线程，不阻止程序退出） */
	private static final ExecutorService pool = Executors.newFixedThreadPool(4,
			new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "BitmapManager");
					t.setDaemon(true);
					return t;
				}
			});
	/** 每个ImageView最后要显示的地址，列表行复用时旧的下载结果不再显示 */
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final int TIMEOUT = 10000;

	private Bitmap defaultBmp;
	private Handler handler = new Handler(Looper.getMainLooper());

	public BitmapManager() {
	}

	/**
	 * @param def
	 *            加载中及加载失败时显示的图片
	 */
	public BitmapManager(Bitmap def) {
		this.defaultBmp = def;
	}

	/**
	 * 加载图片，加载中显示构造时给的默认图片
	 */
	public void loadBitmap(String url, ImageView imageView) {
		loadBitmap(url, imageView, this.defaultBmp);
	}

	/**
	 * 加载图片：缓存中有则直接显示，否则先显示默认图片（为null时不变），后台下载后显示；下载失败仍是默认图片
	 */
	public void loadBitmap(final String url, final ImageView imageView,
			final Bitmap defaultBmp) {
		// Recorded before any early return. That way a slow download started earlier for this view
		// is dropped even when the new URL is empty or already cached.
		imageViews.put(imageView, url);
		if (StringUtils.isEmpty(url)) {
			// 没有图片地址：只显示默认图片
			if (defaultBmp != null)
				imageView.setImageBitmap(defaultBmp);
			return;
		}
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (defaultBmp != null)
			imageView.setImageBitmap(defaultBmp);
		// Requests for the same URL are not merged; each one queues its own download.
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bmp = downloadBitmap(url);
				if (bmp != null)
					cache.put(url, new SoftReference<Bitmap>(bmp));
				handler.post(new Runnable() {
					public void run() {
						// 期间该ImageView已换成别的地址时不显示
						if (!url.equals(imageViews.get(imageView)))
							return;
						// A failed download leaves whatever the view already shows, normally the
						// placeholder.
						if (bmp != null)
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private Bitmap getBitmapFromCache(String url) {
		SoftReference<Bitmap> ref = cache.get(url);
		return ref == null ? null : ref.get();
	}

	/**
	 * 下载并解码图片，失败时返回null
	 */
	private static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200, including a redirect, counts as failure and returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, which is handled the same
				// as a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
