// Stand-in for the AMap map SDK's offline map entry: one city by name.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
	private final String city;

	OfflineMapCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
