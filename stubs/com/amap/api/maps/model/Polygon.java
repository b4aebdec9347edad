// Stand-in for the AMap map SDK's filled area on the map: it can be removed.
package com.amap.api.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
	private final List<LatLng> points;
	private final int fillColor;
	private final Collection<Object> shown;
	private final View map;

	public Polygon(PolygonOptions options, Collection<Object> shown, View map) {
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.fillColor = options.getFillColor();
		this.shown = shown;
		this.map = map;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void remove() {
		shown.remove(this);
		map.postInvalidate();
	}
}
