/*
 * A process-wide singleton that gives callers bitmaps by URL, first from the shared BitmapCache
 * and otherwise by downloading them on a fixed pool of three worker threads. Results of a download
 * are posted back through the Handler passed to init, so init must run before any cache miss. The
 * static loadingUrls set makes a URL that is already downloading be ignored until its result has
 * been delivered.
 */
package com.dalrira.android.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.dalrira.android.common.util.StorageUtils;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	Handler handler;
	/**
	 * Shared by every caller; ensureThreadPool replaces it whenever it is null, shut down or
	 * terminated.
	 */
	private volatile static ExecutorService executor;
	private volatile static AsyncImageLoader instance;
	// URLs whose download is still in progress
	static HashSet<String> loadingUrls = new HashSet<String>();
	/**
	 * Soft references let the garbage collector reclaim cached bitmaps under memory pressure; the
	 * cache then falls back to disk.
	 */
	static BitmapCache cache = new BitmapCache(new HashMap<String, SoftReference<Bitmap>>());

	private AsyncImageLoader() {
	}

	public void init(Context context, Handler handler) {
		this.handler = handler;
		ensureThreadPool();
		setCacheDir(StorageUtils.getCacheDir(context));
	}

	public static AsyncImageLoader getInstance() {
		if (instance == null) {
			synchronized (AsyncImageLoader.class) {
				if (instance == null) {
					instance = new AsyncImageLoader();
				}
			}
		}
		return instance;
	}

	public static void ensureThreadPool() {
		// A call made after the pool was shut down gets a fresh pool of three threads instead of
		// failing on submit.
		if (executor == null || executor.isShutdown() || executor.isTerminated()) {
			executor = Executors.newFixedThreadPool(3);
		}
	}

	public void setDiskCacheEnabled(boolean enabled) {
		cache.setDiskCacheEnabled(enabled);
	}

	public void setCacheDir(String saveCacheDir) {
		cache.setCacheDir(saveCacheDir);
	}

	public void loadImage(String imgUrl, final ImageCallback call) {
		fetchImage(imgUrl, true, call);
	}
	
	public Bitmap getCachedBitmap(String url) {
		if (cache == null) {
			return null;
		}
		
		return cache.getBitmap(url);
	}

	public void fetchImage(final String url, final boolean cache2Memory, final ImageCallback call) {
		// Empty URLs, the literal text "null" and URLs already being downloaded return at once,
		// and the callback is not invoked for them.
		if (loadingUrls.contains(url) || StringUtils.isEmpty(url) || StringUtils.isEqual(url, "null")) {
			return;
		}

		Logger.logVerbose(TAG, "[url : " + url + "]cache2Memory : " + cache2Memory + "]downloadImage start...");
		// getBitmap checks memory and then disk; on a hit the callback runs synchronously on the
		// caller's thread.
		Bitmap cachedBitmap = cache.getBitmap(url);
		if (cachedBitmap != null) {
			if (call != null) {
				call.onImageLoaded(cachedBitmap);
			}

		}else{
			// Marked before submitting, so repeated requests for the same URL during the download
			// are dropped rather than queued.
			loadingUrls.add(url);
			executor.submit(new Runnable() {
	
				public void run() {
					// Null when the download or decode fails; the callback still receives that
					// null.
					final Bitmap bitmap = cache.downloadBitmap(url, cache2Memory);
					// deliver the result on the handler's thread
					handler.post(new Runnable() {
						public void run() {
							if (call != null) {
								call.onImageLoaded(bitmap);
							}
							// Removed on the handler's thread after the callback, so the URL stays
							// blocked until the posted runnable has run.
							loadingUrls.remove(url);
						}
					});
				}
			});
		}
	}

	/**
	 * Uses cache2Memory true with no callback, so the downloaded image only fills the memory and,
	 * if enabled, disk cache.
	 */
	public void prefetch(String url) {
		loadImage(url, null);
	}

	public interface ImageCallback {
		public void onImageLoaded(Bitmap bitmap);
	}
}
