/*
 * Checks AsyncImageLoader against a local MovingServer that is started and stopped around each
 * test. An image fetched by URL must reach the callback and then be returned by getCachedBitmap.
 * It must still be returned from disk after the in-memory cache is replaced with an empty one.
 */
package com.dalrira.android.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.dalrira.android.common.util.StorageUtils;
import com.dalrira.android.moving.server.MovingServer;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** An image named by URL is downloaded once, handed to the caller and kept in the cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncImageLoaderTest {

	private MovingServer server;

	@Before
	public void startServer() throws Exception {
		server = MovingServer.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void imageLoadedByUrlIsCached() throws Exception {
		String url = "http://" + server.host() + "/images/avatar.png";
		AsyncImageLoader loader = AsyncImageLoader.getInstance();
		// The URL must not be cached yet, so that the later hit comes from this load.
		assertNull(loader.getCachedBitmap(url));
		final Bitmap[] loaded = new Bitmap[1];
		loader.loadImage(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap) {
				loaded[0] = bitmap;
			}
		});
		// Waits up to 500 × 20 ms, about 10 s, idling the main looper each time so a callback
		// posted there can run.
		for (int i = 0; i < 500 && loaded[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(loaded[0]);
		Bitmap cached = loader.getCachedBitmap(url);
		assertNotNull(cached);
		// The widths are compared because the cached bitmap need not be the same object.
		assertEquals(loaded[0].getWidth(), cached.getWidth());
		// with memory emptied, the disk copy still serves the URL
		AsyncImageLoader.cache = new BitmapCache(new HashMap<String, SoftReference<Bitmap>>());
		loader.setCacheDir(StorageUtils.getCacheDir(RuntimeEnvironment.getApplication()));
		assertEquals(cached.getWidth(), loader.getCachedBitmap(url).getWidth());
	}
}
