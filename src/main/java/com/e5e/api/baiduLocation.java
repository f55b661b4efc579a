/*
 * Wraps a single location client. Construction applies the options, registers a listener and
 * issues the first request. The listener turns each result into a JSON object that replaces the
 * public jsonObject field. Callers get the instance through getInstance, then call
 * baidulocalrequest or baiduPoiRequest, which start the client when it is not running;
 * baidustopclient ends it. Readers such as the page bridge see only the last completed result.
 */
package com.e5e.api;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.json.JSONException;
import org.json.JSONObject;

public class baiduLocation {
	
	private String TAG = "baiduLocation";
	
	private static baiduLocation instance = null;

	private LocationClientOption baiduoption;
	
	public LocationClient mLocationClient;
	
	public MyBDLocationListenter mbdLocationlistener;
	
	private Context mContext;
	
	

	/**
	 * Volatile and replaced whole by the listener, so a reader on another thread sees either the
	 * previous complete object or the new one, never one still being filled.
	 */
	public volatile JSONObject jsonObject = new JSONObject();
	
	private baiduLocation(Context s){
		mContext = s;
		mLocationClient = new LocationClient(mContext);
		mbdLocationlistener = new MyBDLocationListenter();
		mLocationClient.registerLocationListener(mbdLocationlistener);
		// Options are set before the first request, so that request already uses them.
		setbaidulocation();
		baidulocalrequest();
	}
	
	/**
	 * The first context passed is kept; later calls return the same object and ignore their
	 * argument.
	 */
	public static baiduLocation getInstance(Context s) {

		if (instance == null)

			instance = new baiduLocation(s);

		return instance;

	}
	
	public void baidustartclient() {
		mLocationClient.start();
	}
	public void baidulocalrequest(){
		
		// A stopped client is started first, then asked for a location.
		if(mLocationClient.isStarted()){
			mLocationClient.requestLocation();
		}else{
			baidustartclient();
			mLocationClient.requestLocation();
		}
		
	} 
	
	
	public void baiduPoiRequest(){
		
		if(mLocationClient.isStarted()){
			mLocationClient.requestPoi();
		}else{
			baidustartclient();
			mLocationClient.requestPoi();
		}
		
	} 
	
	public void baidustopclient(){
		mLocationClient.stop();
	} 
	
	

	/**
	 * 设置定位参数
	 * 
	 */
	public void setbaidulocation(){
		//百度参数设置
		baiduoption=new LocationClientOption();
		//设置坐标类型
		baiduoption.setCoorType("bd09ll");
		//设置是否打开Gps
		baiduoption.setOpenGps(true);
		//设置是否使用缓存当失败时
		baiduoption.disableCache(true);
		//设置是否返回地址
		baiduoption.setAddrType("all");
		//设置产品线名称
		baiduoption.setProdName("获取当前坐标");
		//定位回去POI结果
		baiduoption.setPoiExtraInfo(true);
		//设置poi数量
		baiduoption.setPoiNumber(5);
		//设置定位优先级
		baiduoption.setPriority(1);
		mLocationClient.setLocOption(baiduoption);
		
	}
	
	class MyBDLocationListenter implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation local) {
			
			Log.e(TAG, "---------onReceiveLocation()---------");
			
			if(local==null){
				Log.e(TAG, "---------onReceiveLocation--定位失败---------");
				return;
			}
			
			// Built locally and assigned to the shared field only after every key is written.
			JSONObject jsonObject = new JSONObject();
			/*获取经纬度坐标*/
			double latiude;
			double longitude;
			
			int type;
			type = local.getLocType();
			/*获取坐标类型*/
			local.getCoorType();
			/*获取当前半径*/
			float accuracy = 0;
			// accuracy stays 0 when no radius is reported, and the address keys below are written
			// only when an address string exists.
			if(local.hasRadius()){
				accuracy = local.getRadius();
			} 
			/*获取当前地址*/
			String address = null;
			if(local.hasAddr()){
				address = local.getAddrStr();
			}
			//确定当前需要知道的几项方法
			String province = local.getProvince();
			String city = local.getCity();
			String district = local.getDistrict();
			// String concatenation turns a missing street or street number into the text null.
			String street = local.getStreet()+local.getStreetNumber();
			latiude = local.getLatitude();
			longitude = local.getLongitude();
			try {
				// Keys are written exactly as spelled, including lcaltype and latiude, so any
				// reader must use these spellings.
				jsonObject.put("lcaltype",type);
				jsonObject.put("accuracy",accuracy);
				if(address!=null){
				jsonObject.put("address",address);
				jsonObject.put("province",province);
				jsonObject.put("city",city);
				jsonObject.put("district",district);
				jsonObject.put("street",street);
				}
				jsonObject.put("latiude",latiude);
				jsonObject.put("longitude",longitude);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			baiduLocation.this.jsonObject = jsonObject;
			Log.e(TAG, "当前定位的类型是："+type);
			Log.e(TAG, "坐标类型："+type);
			Log.e(TAG, "定位精度半径："+accuracy);
			Log.e(TAG, "地址："+address);
			Log.e(TAG, "省市县："+province+"|"+city+"|"+district+"|"+street);
			Log.e(TAG, "坐标："+latiude+"|"+longitude);
		}

		@Override
		public void onReceivePoi(BDLocation location) {
			
		}
		
	}
}
