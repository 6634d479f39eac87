/*
 * One-shot location lookup. location() first takes the newer of the last known GPS and network
 * fixes. Without one, it requests updates from the network provider or else GPS on the main looper
 * and arms a 30 s timeout. The first fix or the timeout ends the request through stopUpdates,
 * which also cancels the other. onLocation stores latitude, longitude and address in fields before
 * calling success(), so the getters are meaningful from that callback on. The Geocoder is static
 * and shared by all instances.
 */
package com.obbero.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * 定位：用系统LocationManager取得经纬度，用Geocoder取得地址，结果通过LoactionResultListener回调。
 * 有最近一次的定位时立即回调；否则请求一次定位，超时未定位到时回调fail()。
 */
public class LocationUtil {

	/** 等待一次定位的最长时间 */
	private static final long TIMEOUT = 30 * 1000;

	/** 应用共用的Geocoder，随Application重建 */
	private static Geocoder geocoder;
	/**
	 * The application Context the shared geocoder was built with, compared to detect a new
	 * Application.
	 */
	private static Context geocoderContext;

	private Context context;
	private LoactionResultListener listener;
	private LocationManager locationManager;
	/**
	 * Main-looper handler, so the timeout runs on the same thread that receives location updates.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * All three stay null until the first fix is handled.
	 */
	private String lat;
	private String lng;
	private String address;

	public interface LoactionResultListener {
		void success();

		void fail();
	}

	public LocationUtil(Context context, LoactionResultListener listener) {
		this.context = context;
		this.listener = listener;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 开始定位
	 */
	public void location() {
		try {
			Location last = getLastLocation();
			if (last != null) {
				// A cached fix of any age is used and no update is requested.
				onLocation(last);
				return;
			}
			String provider = null;
			// Network is preferred when both providers are enabled.
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				provider = LocationManager.NETWORK_PROVIDER;
			} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				provider = LocationManager.GPS_PROVIDER;
			}
			if (provider == null) {
				// No enabled provider: fail at once, with no timeout armed.
				listener.fail();
				return;
			}
			// minTime and minDistance of 0 ask for the first update available.
			locationManager.requestLocationUpdates(provider, 0, 0, updateListener,
					Looper.getMainLooper());
			handler.postDelayed(timeout, TIMEOUT);
		} catch (SecurityException e) {
			// 没有定位权限
			e.printStackTrace();
			listener.fail();
		}
	}

	/**
	 * GPS和网络定位中最近的一次
	 */
	private Location getLastLocation() {
		Location gps = null;
		Location network = null;
		// getProvider returns null when the device lacks that provider, so it is checked before
		// asking for a fix.
		if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
			gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
			network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (gps == null) {
			return network;
		}
		if (network == null) {
			return gps;
		}
		// The fix with the newer time wins; equal times go to GPS.
		return gps.getTime() >= network.getTime() ? gps : network;
	}

	private LocationListener updateListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// Updates stop before the callback so a second fix cannot report again.
			stopUpdates();
			onLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private Runnable timeout = new Runnable() {

		@Override
		public void run() {
			stopUpdates();
			listener.fail();
		}
	};

	private void stopUpdates() {
		// Removing the timeout keeps fail() from following success(); removing updates keeps a
		// late fix from following fail().
		handler.removeCallbacks(timeout);
		locationManager.removeUpdates(updateListener);
	}

	/**
	 * 记下经纬度，查出地址，回调success()
	 */
	private void onLocation(Location location) {
		lat = String.valueOf(location.getLatitude());
		lng = String.valueOf(location.getLongitude());
		// Empty rather than null when no address is found; coordinates are reported either way.
		address = "";
		try {
			List<Address> list = getGeocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				address = addressText(list.get(0));
			}
		} catch (Exception e) {
			// 取不到地址时仍返回经纬度
			e.printStackTrace();
		}
		listener.success();
	}

	/**
	 * 应用共用的Geocoder（测试时经由它给ShadowGeocoder设地址）
	 */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		// A new Geocoder is built when none exists or the application context has changed, e.g.
		// between tests.
		if (geocoder == null || geocoderContext != app) {
			geocoder = new Geocoder(app, Locale.getDefault());
			geocoderContext = app;
		}
		return geocoder;
	}

	/**
	 * 地址的第一行，没有时由省市区街道拼成
	 */
	private static String addressText(Address a) {
		// getMaxAddressLineIndex is -1 when there are no address lines.
		if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
			return a.getAddressLine(0);
		}
		StringBuilder sb = new StringBuilder();
		String[] parts = { a.getAdminArea(), a.getLocality(), a.getSubLocality(),
				a.getThoroughfare(), a.getFeatureName() };
		for (String part : parts) {
			// Parts already contained in the text are skipped. E.g. when province and city have
			// the same name, it appears once.
			if (part != null && sb.indexOf(part) < 0) {
				sb.append(part);
			}
		}
		return sb.toString();
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getAddress() {
		return address;
	}
}
