/*
 * Checks the bridge's getLocation JSON in three stages. It is an empty object before any fix,
 * gains coordinates once Robolectric's LocationManager shadow has a fix, and gains the address
 * fields once the Geocoder shadow has an address. The Geocoder is the one built inside the stubbed
 * LocationClient, so the shadow answers that client's lookups.
 */
package com.e5e.csg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.e5e.api.JavascriptApi;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** e5e.getLocation(): the current fix and its address as JSON. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@Test
	public void location() throws Exception {
		MainActivity activity = MainActivityTest.launch();
		JavascriptApi e5e = MainActivityTest.bridge(activity);
		// There is no last-known fix yet, so the object has no keys at all.
		assertEquals(0, new JSONObject(e5e.getLocation()).length());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.12);
		fix.setLongitude(113.32);
		fix.setAccuracy(12);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		JSONObject json = new JSONObject(e5e.getLocation());
		assertEquals(23.12, json.getDouble("latiude"), 1e-9);
		assertEquals(113.32, json.getDouble("longitude"), 1e-9);
		// The Geocoder shadow has no address yet, so no address key is written.
		assertFalse(json.has("address"));

		Address address = new Address(Locale.CHINA);
		address.setAdminArea("广东省");
		address.setLocality("广州市");
		address.setSubLocality("天河区");
		address.setThoroughfare("天河路");
		address.setSubThoroughfare("1号");
		address.setAddressLine(0, "广东省广州市天河区天河路1号");
		// Read by reflection because the stub keeps its Geocoder in a private field.
		Geocoder geocoder = ReflectionHelpers.getField(activity.mBaiduLocation.mLocationClient, "geocoder");
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		json = new JSONObject(e5e.getLocation());
		assertEquals(12, json.getDouble("accuracy"), 1e-9);
		assertEquals("广东省广州市天河区天河路1号", json.getString("address"));
		assertEquals("广东省", json.getString("province"));
		assertEquals("广州市", json.getString("city"));
		assertEquals("天河区", json.getString("district"));
		// street joins thoroughfare and sub-thoroughfare: "天河路" plus "1号" gives "天河路1号".
		assertEquals("天河路1号", json.getString("street"));
		assertEquals(23.12, json.getDouble("latiude"), 1e-9);
	}
}
