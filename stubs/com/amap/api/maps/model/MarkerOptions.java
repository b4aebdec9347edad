// Stand-in for the AMap map SDK's marker settings: position, anchor and image.
package com.amap.api.maps.model;

public final class MarkerOptions {
	private LatLng position;
	private float anchorU = 0.5f;
	private float anchorV = 1f;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** Fractions of the image's width and height that sit on the position (default: bottom centre). */
	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
