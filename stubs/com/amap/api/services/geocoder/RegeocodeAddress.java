// Stand-in for the AMap search SDK's address answer, filled from an android.location.Address.
package com.amap.api.services.geocoder;

import android.location.Address;

/** Parts Android's Address does not know are empty, never null. */
public class RegeocodeAddress {
	private final String formatAddress;
	private final String province;
	private final String city;
	private final String district;
	private final String township;

	RegeocodeAddress(Address address) {
		province = text(address.getAdminArea());
		city = text(address.getLocality());
		district = text(address.getSubLocality());
		township = "";
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (address.getAddressLine(i) != null) {
				lines.append(lines.length() == 0 ? "" : " ").append(address.getAddressLine(i));
			}
		}
		formatAddress = lines.length() > 0 ? lines.toString()
				: province + city + district + text(address.getThoroughfare()) + text(address.getFeatureName());
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getTownship() {
		return township;
	}

	@Override
	public String toString() {
		return formatAddress;
	}
}
