/*
 * Stream helpers that read an InputStream or Reader fully into bytes, a UTF-8 string or a Bitmap.
 * Each reader closes its source through closeQuietly whether or not reading succeeds, and reports
 * failure by logging and returning null instead of throwing.
 */
package com.dalrira.android.common.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrira.android.common.logging.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class IoUtils {

	public static final byte[] EMPTY_BYTES = new byte[0];

	private static final String LOG_TAG = "IO";
	public static final Charset UTF_8 = Charset.forName("UTF-8");

	private IoUtils() {
	}

	/**
	 * Null is ignored and only IOException is caught and logged; other runtime exceptions from
	 * close still propagate.
	 */
	public static void closeQuietly(Closeable closeable) {
		if(closeable != null) {
			try {
				closeable.close();
			} catch(IOException e) {
				LogUtil.log(LOG_TAG, "Failed to close a closable" + e);
			}
		}
	}

	/**
	 * Returns null for a null stream or when a read throws IOException; an empty stream yields an
	 * empty array.
	 */
	public static byte[] readBytes(InputStream is) {
		byte[] result = null;
		if(is != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int read;
			byte[] bytes = new byte[1024];
			try {
				while((read = is.read(bytes)) != -1) {
					baos.write(bytes, 0, read);
				}
				result = baos.toByteArray();
			} catch(IOException e) {
				LogUtil.log(LOG_TAG, "Failed to readData " + e);
			} finally {
				closeQuietly(is);
			}
		}
		return result;
	}

	public static String readString(InputStream is) {
		// Bytes are always decoded as UTF-8, whatever encoding the source used.
		return is != null ? readString(new InputStreamReader(is, UTF_8)) : null;
	}

	public static String readString(Reader r) {
		String result = null;
		if(r != null) {
			StringBuilder b = new StringBuilder();
			try {
				int read;
				char[] cbuf = new char[1024];
				while((read = r.read(cbuf)) != -1) {
					b.append(cbuf, 0, read);
				}
				result = b.toString();
			} catch(IOException e) {
				LogUtil.log(LOG_TAG, "Failed to readString " + e);
			} finally {
				closeQuietly(r);
			}
		}
		return result;
	}

	public static Bitmap decodeBitmap(InputStream is) {
		Bitmap result = null;
		if(is != null) {
			try {
				// BitmapFactory returns null when the data cannot be decoded, so null means either
				// no input, a read error or undecodable data.
				result = BitmapFactory.decodeStream(is);
			} catch(Exception e) {
				LogUtil.log(LOG_TAG, "Failed to read bitmap " + e);
			} finally {
				closeQuietly(is);
			}
		}
		return result;
	}

	public static Bitmap decodeAssetBitmap(AssetManager am, String fileName) {
		Bitmap result = null;
		try {
			// The opened asset stream is closed inside decodeBitmap; a missing asset only logs and
			// returns null.
			result = decodeBitmap(am.open(fileName));
		} catch(IOException e) {
			LogUtil.log(LOG_TAG, "Failed to read bitmap '" + fileName + "' from assets");
		}
		return result;
	}
}
