/*
 * A two-level bitmap cache keyed by URL: a map of soft references in memory and PNG files in
 * cacheDir, named by the lowercase MD5 hex of the URL. downloadBitmap fetches over HTTP and, when
 * asked, stores the result in both levels. getBitmap reads memory first, then disk, and copies a
 * disk hit back into memory. Both path builders read cacheDir, so setCacheDir should be called
 * before disk caching is used.
 */
package com.dalrira.android.common.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrira.android.moving.common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class BitmapCache{

	private static final String TAG = "LoaderImpl";
	private Map<String, SoftReference<Bitmap>> memoryCache;
	private String cacheDir;
	private boolean diskCacheEnabled = true;


	/**
	 * Returns null if MD5 or UTF-8 is unavailable; otherwise a 32-character hex string, two digits
	 * per byte of the 16-byte digest.
	 */
	private static String md5(String string) {
		String result = null;

		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			Logger.logWarn(TAG, "get MD5 Str (NoSuchAlgorithmException) caught!" + e);
			return result;
		} catch (UnsupportedEncodingException e) {
			Logger.logWarn(TAG, "get MD5 Str (UnsupportedEncodingException) caught!" + e);
			return result;
		}
		byte[] hash = digest.digest();
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < hash.length; ++i) {
			// Masking with 0xFF stops negative bytes from sign-extending; single-digit values are
			// padded, e.g. byte 0x0a gives "a", written as "0a".
			if (Integer.toHexString(0xFF & hash[i]).length() == 1) {
				hex.append('0').append(Integer.toHexString(0xFF & hash[i]));
			} else {
				hex.append(Integer.toHexString(0xFF & hash[i]));
			}
		}
		result = hex.toString();
		return result;
	}

	public BitmapCache(Map<String, SoftReference<Bitmap>> memoryCache) {
		this.memoryCache = memoryCache;
	}

	public void setDiskCacheEnabled(boolean enabled) {
		this.diskCacheEnabled = enabled;
	}

	public void setCacheDir(String saveCacheDir) {
		this.cacheDir = saveCacheDir;
	}

	/**
	 * Returns the decoded bitmap, or null on IOException or undecodable data; with cache2Memory
	 * false nothing is stored anywhere.
	 */
	public Bitmap downloadBitmap(String url, boolean cache2Memory) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (cache2Memory) {
				// Stored even when decoding gave null; getBitmap then finds an empty reference and
				// falls through to disk.
				memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
				if (diskCacheEnabled && bitmap != null) {
					String fileName = md5(url);
					// A separator is added only when cacheDir lacks a trailing one.
					String imgPath = cacheDir + (cacheDir.endsWith(File.separator)? "" : File.separator)
							+ fileName;
					FileOutputStream out = new FileOutputStream(imgPath);
					try {
						// PNG is lossless, so the quality argument of 100 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					} finally {
						// Closed in finally so the file handle is released even if compress
						// throws.
						out.close();
					}
				}
			}

			return bitmap;
		} catch (IOException e) {
			Logger.logWarn(TAG, "[url : " + url + "][cache2Memory : " + cache2Memory + "]getBitmapFromUrl (IOException)"
					+ e);
		} finally {
			// Runs on success and failure alike, releasing the stream and the connection.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.logWarn(TAG, "[url : " + url + "][cache2Memory : " + cache2Memory
							+ "]getBitmapFromUrl (IOException)" + e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;
	}

	public Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		// Presence is tested outside the lock; the lookup itself is made under the map's monitor.
		if (memoryCache.containsKey(url)) {
			synchronized (memoryCache) {
				SoftReference<Bitmap> reference = memoryCache.get(url);
				if (reference != null) {
					bitmap = reference.get();
					if(bitmap != null){
						Logger.logVerbose(TAG, "[url : " + url + "]getBitmapFromCache");
					}
				}
			}
		}
		
		// A disk hit is put back into memory so the next lookup skips file decoding.
		if(diskCacheEnabled && bitmap == null){
			bitmap = loadFromDisk(url);
			if(bitmap != null){
				memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
			}
		}
		
		return bitmap;
	}

	private Bitmap loadFromDisk(String url) {
		Bitmap bitmap = null;
		String key = md5(url);
		if (key != null) {
			// Same MD5 file name that downloadBitmap writes, so only images downloaded with
			// cache2Memory true are found here.
			String imgPath = cacheDir + File.separator + key;
			FileInputStream in = null;
			try {
				in = new FileInputStream(imgPath);
				bitmap = BitmapFactory.decodeStream(in);
			} catch (FileNotFoundException e) {
				// no cached file for this url
			} finally {
				// Reached also when the file was missing, in which case the stream is null and the
				// bitmap stays null.
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}
	
}
