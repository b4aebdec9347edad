// Stand-in for the AMap map SDK's marker image: a drawable resource id, decoded by the map when it draws.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/** The decoded image, or null when the resource does not decode to a bitmap. */
	public Bitmap getBitmap(Resources resources) {
		if (bitmap == null) {
			try {
				bitmap = BitmapFactory.decodeResource(resources, resId);
			} catch (RuntimeException e) {
				bitmap = null;
			}
		}
		return bitmap;
	}
}
