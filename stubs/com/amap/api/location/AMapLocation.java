// Stand-in for the AMap location SDK's fix: an android.location.Location with an error code and address parts.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

/**
 * A fix handed on from Android's LocationManager. Error code 0 means a good fix; the stand-in
 * itself only hands on real fixes, so its own fixes carry 0. It does no address lookup on fixes,
 * so the address parts are empty.
 */
public class AMapLocation extends Location {
	private int errorCode = 0;

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorCode == 0 ? "success" : "location error " + errorCode;
	}

	/** Satellites the GPS provider reports in the fix's extras, 0 when it reports none. */
	public int getSatellites() {
		Bundle extras = getExtras();
		return extras == null ? 0 : extras.getInt("satellites", 0);
	}

	public String getDistrict() {
		return "";
	}

	public String getStreet() {
		return "";
	}

	public String getPoiName() {
		return "";
	}
}
