/*
 * Stand-in for the Baidu location SDK (its served API differs; its service is the phone's and a server's).
 * The fix is the newest last-known one of Android's LocationManager, the address Android's Geocoder's.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
		geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Locates and calls every listener synchronously, whether or not start() was called; Baidu's
	 * client delivers fixes asynchronously through its started service.
	 */
	public void requestLocation() {
		BDLocation location = locate();
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	public void requestPoi() {
		BDLocation location = locate();
		for (BDLocationListener listener : listeners) {
			listener.onReceivePoi(location);
		}
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			if (LocationManager.GPS_PROVIDER.equals(provider) && !option.openGps) {
				continue;
			}
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		if (best == null) {
			return null;
		}
		Address address = null;
		if ("all".equals(option.addrType)) {
			try {
				List<Address> addresses = geocoder.getFromLocation(
						best.getLatitude(), best.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					address = addresses.get(0);
				}
			} catch (IOException e) {
				// 没有地址时只给坐标
			}
		}
		return new BDLocation(best, option.coorType, address);
	}
}
