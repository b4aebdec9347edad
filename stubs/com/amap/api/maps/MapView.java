// Stand-in for the AMap map SDK's map view: a plain FrameLayout that draws its AMap and takes the activity's lifecycle calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

/**
 * The map counts as loaded the first time it is laid out with a size; a tap (down and up without
 * moving) is a map click. onSaveInstanceState and onCreate carry the camera across a re-creation.
 */
public class MapView extends FrameLayout {
	private static final String STATE_CAMERA = "com.amap.api.maps.MapView.camera";

	private final AMap map = new AMap(this);
	private boolean loaded;
	private float downX;
	private float downY;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedState) {
		double[] camera = savedState == null ? null : savedState.getDoubleArray(STATE_CAMERA);
		if (camera != null && camera.length == 3) {
			map.restoreCamera(new LatLng(camera[0], camera[1]), (float) camera[2]);
		}
	}

	public void onResume() {
		invalidate();
	}

	/**
	 * Empty here, whereas the SDK's view pauses its map rendering.
	 */
	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDoubleArray(STATE_CAMERA,
				new double[] { map.getTarget().latitude, map.getTarget().longitude, map.getZoom() });
	}

	boolean isLoaded() {
		return loaded;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!loaded && getWidth() > 0 && getHeight() > 0) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					map.fireLoaded();
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		map.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only taps are handled: drags and pinches move nothing here, while the SDK's view pans
		// and zooms the map with them.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				performClick();
				map.click(event.getX(), event.getY());
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
