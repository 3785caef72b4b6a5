/*
 * Lazily created, process-wide wrapper around one Baidu LocationClient. The client is configured
 * once for high-accuracy fixes in bd09ll coordinates, with address and heading, repeating every
 * 5000 ms. Callers register listeners and start or stop this shared client, and every method
 * passes straight through to it.
 */
package com.solvito.newer.tiku.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvito.newer.tiku.ExamApplication;

public class LocationManager {
	private static volatile LocationManager instance = null;
	private static Object lock = new Object();
	private LocationClient locationClient = null;
	private LocationClientOption locationClientOption = null;
	
	/**
	 * Double-checked locking: because the instance is volatile, the unlocked check sees a fully
	 * built object, and the second check under the lock stops two threads from each creating one.
	 */
	public static LocationManager getInstance() {
		if(instance == null) {
			synchronized (lock) {
				if(instance == null) {
					instance = new LocationManager();
				}
			}
		}
		return instance;
	}
	
	
	private LocationManager(){
		 locationClientOption = new LocationClientOption();
		 locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		 locationClientOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		 locationClientOption.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		 locationClientOption.setIsNeedAddress(true);
		 locationClientOption.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		 locationClient = new LocationClient(ExamApplication.getInstance(), locationClientOption);
	 }
	

	

	public void registerLocationListener(BDLocationListener bdLocationListener){
		locationClient.registerLocationListener(bdLocationListener);
	}
	
	public void unregisterLocationListener(BDLocationListener bdLocationListener){
		locationClient.unRegisterLocationListener(bdLocationListener);
	}
	
	public void start(){
		locationClient.start();
	}
	
	public void stop(){
		locationClient.stop();
	}
	
	public int requestLocation(){
		return locationClient.requestLocation();
	}
	
	public int requestOfflineLocation(){
		return locationClient.requestOfflineLocation();
	}
	
	public BDLocation getLastKnownLocation(){
		return locationClient.getLastKnownLocation();
	}
	
	public LocationClientOption getLocationClientOption() {
		return locationClientOption;
	}
	
	/**
	 * Stores the new option and also applies it to the live client, so getLocationClientOption
	 * returns what the client actually uses.
	 */
	public void setLocationClientOption(LocationClientOption locationClientOption) {
		this.locationClientOption = locationClientOption;
		locationClient.setLocOption(locationClientOption);
	}
}
