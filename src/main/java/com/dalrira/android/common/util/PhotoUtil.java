/*
 * Composes bitmaps in three layers: a mask decides per pixel how transparent an underlying image
 * becomes, and an overlay is then drawn on top. The compose methods combine their layers through
 * mergeBitmaps. Resource masks and overlays go through a weak-reference cache, and
 * composeScaledBitmaps first crops all inputs to a width-by-width square. drawableToBitmap
 * rasterises a drawable, and saveHeadFile passes a photo write to Executor.
 */
package com.dalrira.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.util.SparseArray;

import com.dalrira.android.moving.common.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

public class PhotoUtil {
	private static final String TAG = "PhotoUtil";
	
	/**
	 * Keyed by resource id, with weak references so the garbage collector can reclaim decoded
	 * bitmaps; loadResourceBitmap then decodes again. Bitmaps from here are shared between
	 * callers, so they must not be recycled.
	 */
	private static SparseArray<WeakReference<Bitmap>> bitmapCache = new SparseArray<WeakReference<Bitmap>>();
	/**
	 * Synchronized so concurrent callers share one cache. A cleared reference or a failed decode
	 * (a stored null) both lead to a fresh decode on the next call.
	 */
	private static synchronized Bitmap loadResourceBitmap(Context context, int resourceId){
		Bitmap bitmap = null;
		WeakReference<Bitmap> bmr = bitmapCache.get(resourceId);
		if(bmr != null)
			bitmap = bmr.get();
		
		if(bitmap == null){
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			bitmapCache.put(resourceId, new WeakReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	public static Bitmap composeScaledBitmaps(Bitmap backgroundBitmap, Bitmap frontBitmap, Bitmap bottomBitmap, int width) {
		// backgroundBitmap becomes the mask, frontBitmap the overlay and bottomBitmap the image
		// being masked. Null inputs pass through untouched and make mergeBitmaps return
		// bottomBitmap.
		backgroundBitmap = makeSquareThumbnail(backgroundBitmap, width);
		frontBitmap = makeSquareThumbnail(frontBitmap, width);
		bottomBitmap = makeSquareThumbnail(bottomBitmap, width);

		return mergeBitmaps(backgroundBitmap, frontBitmap, bottomBitmap);
	}

	public static Bitmap composeResourceBitmaps(Context context, int backgroundResourceId, int frontResourceId,
			Bitmap bottomBitmap, int width) {
		
		// Non-positive ids skip composition and return bottomBitmap as given, without squaring it.
		if (backgroundResourceId <= 0 || frontResourceId <= 0)
			return bottomBitmap;
		
		Bitmap backgroundBitmap = loadResourceBitmap(context, backgroundResourceId);
		Bitmap frontBitmap = loadResourceBitmap(context, frontResourceId);
		
		return composeScaledBitmaps(backgroundBitmap, frontBitmap, bottomBitmap, width);
	}

	private static Bitmap makeSquareThumbnail(Bitmap bitmap, int width) {
		// Only the width is compared, so a bitmap already width pixels wide is returned even if
		// not square; otherwise extractThumbnail centre-crops and scales it to width by width.
		if (bitmap != null && (bitmap.getWidth() != width)) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, width);
		}
		return bitmap;
	}
	
	public static Bitmap composeImageBytes(Context context, int backgroundResourceId, int frontResourceId,
			byte[] backgroundImageBytes) {
		Bitmap streamBitmap = null;
		if (backgroundResourceId > 0 && frontResourceId > 0) {
			Bitmap backgroundBitmap = loadResourceBitmap(context, backgroundResourceId);
			Bitmap frontBitmap = loadResourceBitmap(context, frontResourceId);
			// A failed decode yields null, which is returned; ids that are not both positive also
			// return null.
			streamBitmap = BitmapFactory.decodeByteArray(backgroundImageBytes, 0, backgroundImageBytes.length);
			if (streamBitmap != null) {
				Bitmap mergedBitmap = mergeBitmaps(backgroundBitmap, frontBitmap, streamBitmap);
				// mergeBitmaps hands back its third argument only when the mask or overlay is
				// null, so the decoded bitmap is recycled only when a new merged bitmap replaced
				// it.
				if (mergedBitmap != streamBitmap)
					streamBitmap.recycle();
				streamBitmap = mergedBitmap;
			}
		}
		return streamBitmap;
	}
	
	public static Bitmap composeResourceWithBitmap(Context context, int backgroundResourceId, int frontResourceId,
			Bitmap backgroundBitmap) {
		Bitmap streamBitmap = backgroundBitmap;
		if (backgroundResourceId > 0 && frontResourceId > 0) {
			Bitmap foregroundBitmap = loadResourceBitmap(context, backgroundResourceId);
			Bitmap frontBitmap = loadResourceBitmap(context, frontResourceId);
			streamBitmap = mergeBitmaps(foregroundBitmap, frontBitmap, backgroundBitmap);
		}
		return streamBitmap;
	}

	public static Bitmap mergeBitmaps(Bitmap foregroundBitmap, Bitmap frontBitmap, Bitmap backgroundBitmap) {
		if (foregroundBitmap == null || frontBitmap == null || backgroundBitmap == null) {
			return backgroundBitmap;
		}
		int w = foregroundBitmap.getWidth();
		int h = foregroundBitmap.getHeight();

		Bitmap scaledBitmap = null;
		// The mask's size fixes the output size; only widths are compared before the image is
		// rescaled to match.
		if (w != backgroundBitmap.getWidth()) {
			backgroundBitmap = scaledBitmap = Bitmap.createScaledBitmap(backgroundBitmap, w, h, true);
		}

		int[] srcPixels = new int[w * h];
		int[] backPixels = new int[w * h];
		foregroundBitmap.getPixels(srcPixels, 0, w, 0, 0, w, h);
		backgroundBitmap.getPixels(backPixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < srcPixels.length; i++) {
			// Opaque black in the mask makes the pixel fully transparent, and a mask pixel of 0
			// leaves it unchanged. Any other mask pixel keeps the image colour and sets alpha to
			// 255 minus the mask alpha, e.g. mask alpha 0x40 gives 0xFF000000 - 0x40000000 =
			// 0xBF000000.
			if (srcPixels[i] == 0xFF000000) {
				backPixels[i] = 0;
			} else if (srcPixels[i] != 0) {

				int alha = 0xFF000000 - (srcPixels[i] & 0xFF000000);
				backPixels[i] = backPixels[i] & 0x00FFFFFF;
				backPixels[i] = backPixels[i] | alha;

			}
		}
		// Pixels are already copied, so only the scaled copy made above is recycled; the caller's
		// bitmap (which a cache may still hand out) is left as it is.
		if (scaledBitmap != null) {
			scaledBitmap.recycle();
		}

		// A new ARGB_8888 bitmap keeps the computed transparency; the overlay is then drawn
		// unscaled at the top-left corner.
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(backPixels, 0, w, 0, 0, w, h);
		android.graphics.Canvas temCanvas = new android.graphics.Canvas(result);
		temCanvas.drawBitmap(frontBitmap, 0, 0, null);
		
		return result;
	}

	public static String saveHeadFile(final File photoFile, final byte[] photoData) {
		/* Log */
		String photoInfo = "[photoFile:" + photoFile.getAbsolutePath() + "]";

		/* Save */
		Executor.execute(new PhotoSaveTask("saveHeadFile", photoFile, photoData, photoInfo));

		return photoFile.getAbsolutePath();
	}
	
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Drawables that are not opaque need ARGB_8888 to keep alpha; opaque ones use RGB_565,
		// which takes half the memory per pixel.
		Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE)
				? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		// The intrinsic size must be positive: drawables without one report -1, which createBitmap
		// rejects.
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);

		// Drawables paint within their bounds, so the bounds are set to the whole bitmap before
		// drawing.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		
		return bitmap;
	}
}
