// Stand-in for the AMap map SDK's marker on the map: its settings and position; a move redraws the map.
package com.amap.api.maps.model;

import android.view.View;

public final class Marker {
	private final MarkerOptions options;
	private final View map;

	public Marker(MarkerOptions options, View map) {
		this.options = options;
		this.map = map;
	}

	public void setPosition(LatLng position) {
		options.position(position);
		map.postInvalidate();
	}

	public MarkerOptions getOptions() {
		return options;
	}
}
