// Stand-in for the AMap map SDK's map: keeps markers, lines, areas and camera, and draws them plainly on a solid background.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Web-Mercator view of the camera's centre and zoom (256 dp for the world at zoom 0). There are
 * no tiles: the background is one colour, and the shapes are drawn in the order they were added.
 */
public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int LOCATION_TYPE_LOCATE = 1;

	private static final int BACKGROUND = 0xFFE9E5DC;
	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 20f;

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);

		void onMapScreenShot(Bitmap bitmap, int status);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Object> shown = new CopyOnWriteArrayList<Object>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LatLng target = new LatLng(0, 0);
	private float zoom = 10f;
	private int mapType = MAP_TYPE_NORMAL;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private boolean myLocationEnabled;
	private boolean mapTextShown = true;
	private OnMapLoadedListener loadedListener;
	private OnMapClickListener clickListener;

	AMap(MapView view) {
		this.view = view;
	}

	/**
	 * Only stored; draw never reads it, so every type looks the same here, whereas the SDK
	 * switches to, for example, satellite imagery.
	 */
	public void setMapType(int type) {
		mapType = type;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Only stored: nothing on this map shows the user's position, which the SDK draws as a
	 * location marker once enabled. The location type is likewise ignored.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	/**
	 * Kept but unused, since with no tiles there are no labels to hide; the SDK hides its map
	 * labels.
	 */
	public void showMapText(boolean show) {
		mapTextShown = show;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			LatLngBounds b = update.bounds;
			target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
					(b.southwest.longitude + b.northeast.longitude) / 2);
			float fit = fitZoom(b, update.padding);
			if (!Float.isNaN(fit)) {
				zoom = fit;
			}
		}
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
		}
		view.postInvalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, view);
		shown.add(marker);
		view.postInvalidate();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(options, shown, view);
		shown.add(line);
		view.postInvalidate();
		return line;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon area = new Polygon(options, shown, view);
		shown.add(area);
		view.postInvalidate();
		return area;
	}

	/** Called at once (on the next main-thread turn) when the map is already laid out. */
	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		loadedListener = listener;
		if (view.isLoaded()) {
			view.post(new Runnable() {
				@Override
				public void run() {
					fireLoaded();
				}
			});
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	/** Answers on the main thread with a bitmap of the map view as it is drawn now. */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		view.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
						Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				listener.onMapScreenShot(bitmap);
			}
		});
	}

	void fireLoaded() {
		OnMapLoadedListener listener = loadedListener;
		if (listener != null) {
			listener.onMapLoaded();
		}
	}

	void click(float x, float y) {
		OnMapClickListener listener = clickListener;
		if (listener != null) {
			listener.onMapClick(fromScreen(x, y));
		}
	}

	void clear() {
		shown.clear();
		loadedListener = null;
		clickListener = null;
	}

	LatLng getTarget() {
		return target;
	}

	float getZoom() {
		return zoom;
	}

	void restoreCamera(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	void draw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (Object item : shown) {
			if (item instanceof Polygon) {
				Polygon area = (Polygon) item;
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(area.getFillColor());
				canvas.drawPath(path(area.getPoints(), true), paint);
			} else if (item instanceof Polyline) {
				Polyline line = (Polyline) item;
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeWidth(line.getOptions().getWidth());
				paint.setColor(line.getOptions().getColor());
				canvas.drawPath(path(line.getPoints(), false), paint);
			} else if (item instanceof Marker) {
				drawMarker(canvas, ((Marker) item).getOptions());
			}
		}
	}

	private void drawMarker(Canvas canvas, MarkerOptions options) {
		if (options.getPosition() == null) {
			return;
		}
		float x = screenX(options.getPosition().longitude);
		float y = screenY(options.getPosition().latitude);
		Bitmap icon = options.getIcon() == null ? null : options.getIcon().getBitmap(view.getResources());
		if (icon != null) {
			canvas.drawBitmap(icon, x - icon.getWidth() * options.getAnchorU(), y - icon.getHeight() * options.getAnchorV(), null);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFE53935);
			canvas.drawCircle(x, y, 8 * view.getResources().getDisplayMetrics().density, paint);
		}
	}

	private Path path(List<LatLng> points, boolean close) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			float x = screenX(points.get(i).longitude);
			float y = screenY(points.get(i).latitude);
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		if (close) {
			path.close();
		}
		return path;
	}

	// Web Mercator: world x and y run from 0 to 1 across the whole map.
	private static double worldX(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	private static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private double scale() {
		return 256.0 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
	}

	private float screenX(double longitude) {
		return (float) ((worldX(longitude) - worldX(target.longitude)) * scale() + view.getWidth() / 2.0);
	}

	private float screenY(double latitude) {
		return (float) ((worldY(latitude) - worldY(target.latitude)) * scale() + view.getHeight() / 2.0);
	}

	private LatLng fromScreen(float x, float y) {
		double wx = (x - view.getWidth() / 2.0) / scale() + worldX(target.longitude);
		double wy = (y - view.getHeight() / 2.0) / scale() + worldY(target.latitude);
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh((0.5 - wy) * 2 * Math.PI))), wx * 360.0 - 180.0);
	}

	/** The zoom that fits the bounds inside the view less padding, NaN while the view has no size. */
	private float fitZoom(LatLngBounds b, int padding) {
		double width = view.getWidth() - 2.0 * padding;
		double height = view.getHeight() - 2.0 * padding;
		if (width <= 0 || height <= 0) {
			return Float.NaN;
		}
		double unit = 256.0 * view.getResources().getDisplayMetrics().density;
		double dx = Math.abs(worldX(b.northeast.longitude) - worldX(b.southwest.longitude)) * unit;
		double dy = Math.abs(worldY(b.southwest.latitude) - worldY(b.northeast.latitude)) * unit;
		double fit = Math.min(dx > 0 ? width / dx : Double.MAX_VALUE, dy > 0 ? height / dy : Double.MAX_VALUE);
		return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(fit) / Math.log(2)));
	}
}
