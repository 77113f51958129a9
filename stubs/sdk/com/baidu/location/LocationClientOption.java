// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption).
package com.baidu.location;

public class LocationClientOption {

	/** Hight_Accuracy is the SDK's own spelling. */
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	int scanSpan;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes; under 1000 means a single fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
