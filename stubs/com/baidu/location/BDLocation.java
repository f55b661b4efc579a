/* Stand-in for the Baidu location SDK (its served API differs): a fix from Android's LocationManager, with its Geocoder address. */
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

	/**
	 * Here the types are 1 and 2; in Baidu's SDK, TypeGpsLocation is 61 and TypeNetWorkLocation is
	 * 161.
	 */
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	private final Location location;
	private final String coorType;
	private String addrStr, province, city, district, street, streetNumber;

	BDLocation(Location location, String coorType, Address address) {
		this.location = location;
		this.coorType = coorType;
		if (address != null) {
			addrStr = address.getAddressLine(0);
			province = address.getAdminArea();
			city = address.getLocality();
			district = address.getSubLocality();
			street = address.getThoroughfare();
			streetNumber = address.getSubThoroughfare();
		}
	}

	public int getLocType() {
		return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation
				: TypeNetWorkLocation;
	}

	public String getCoorType() {
		return coorType;
	}

	public boolean hasRadius() {
		return location.hasAccuracy();
	}

	public float getRadius() {
		return location.getAccuracy();
	}

	public boolean hasAddr() {
		return addrStr != null;
	}

	public String getAddrStr() {
		return addrStr;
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

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}
}
