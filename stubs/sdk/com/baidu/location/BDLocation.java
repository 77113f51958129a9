// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one location result.
package com.baidu.location;

public class BDLocation {

	/** Network fix, and no fix at all (the SDK's codes). */
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeCriteriaException = 62;

	private int locType;
	private double latitude;
	private double longitude;
	private String city;

	BDLocation(int locType, double latitude, double longitude, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
