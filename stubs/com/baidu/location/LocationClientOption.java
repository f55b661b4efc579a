/* Stand-in for the Baidu location SDK (its served API differs): the options a LocationClient works with. */
package com.baidu.location;

public class LocationClientOption {

	String coorType;
	boolean openGps;
	boolean disableCache;
	String addrType;
	String prodName;
	boolean poiExtraInfo;
	int poiNumber;
	int priority;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
