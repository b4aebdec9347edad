// Stand-in for the AMap map SDK's line on the map: its points can be replaced and it can be removed.
package com.amap.api.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
	private final PolylineOptions options;
	private volatile List<LatLng> points;
	private final Collection<Object> shown;
	private final View map;

	/** Draws from its own copy of the options' points; removing takes it out of shown. */
	public Polyline(PolylineOptions options, Collection<Object> shown, View map) {
		this.options = options;
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.shown = shown;
		this.map = map;
	}

	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		map.postInvalidate();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public PolylineOptions getOptions() {
		return options;
	}

	public void remove() {
		shown.remove(this);
		map.postInvalidate();
	}
}
