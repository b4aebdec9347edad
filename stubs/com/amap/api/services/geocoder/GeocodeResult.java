// Stand-in for the AMap search SDK's forward-geocoding result; the stand-in never makes one (no forward query is asked for).
package com.amap.api.services.geocoder;

public class GeocodeResult {
	private GeocodeResult() {
	}
}
