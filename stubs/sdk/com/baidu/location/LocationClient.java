// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient). The device's position comes from
// system properties instead of GPS/network:
//   u2u.location.city  the city name (when unset there is no fix: loc type 62, no city)
//   u2u.location.lat, u2u.location.lng  the coordinates (0 when unset)
// With a city set, each fix is a network fix (loc type 161). The city is given only when the option asks
// for the address. Fixes arrive on the main thread, the first one after the scan span, then one every
// scan span until stop() (a span under 1000 ms gives one fix).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private Runnable scan = new Runnable() {
		@Override
		public void run() {
			BDLocation location = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			// a listener may have stopped the client
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			} else {
				started = false;
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.postDelayed(scan, Math.max(option.scanSpan, 0));
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	private BDLocation locate() {
		String city = System.getProperty("u2u.location.city");
		if (city == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null);
		}
		double lat = Double.parseDouble(System.getProperty("u2u.location.lat", "0"));
		double lng = Double.parseDouble(System.getProperty("u2u.location.lng", "0"));
		return new BDLocation(BDLocation.TypeNetWorkLocation, lat, lng, option.isNeedAddress ? city : null);
	}
}
