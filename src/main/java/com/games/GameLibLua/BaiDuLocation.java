/*
 * Keeps the latest location fix in static fields that the rest of the app reads. init must run
 * first: it builds the LocationService from the activity's application context and stores the
 * activity that onStart and the permission check both use. onStart registers the listener, picks
 * an option set from the launching intent's "from" extra and starts updates, and onStop
 * unregisters and stops. Each non-null fix rewrites gpsType, jingdu, weidu and addr together. The
 * coordinates are zeroed and addr cleared when the fix is neither GPS nor network, or when a
 * location permission is missing.
 */
package com.games.GameLibLua;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

public class BaiDuLocation {
	 /**
	  * Created by init. Before init, onStart and onStop hit a null reference here, and their catch
	  * blocks absorb the exception, so nothing starts or stops.
	  */
	 private static LocationService locationService;
	 static public double jingdu=0;
	 static public double weidu=0;
	 static public String addr="";
	 static private Activity activity;
	 public static int gpsType=0;//0位置未知  1 GPS定位  2 base定位
	 public static void init(Activity ac){
			BaiDuLocation.activity=ac;
		   locationService = new LocationService(activity.getApplicationContext());
	   }
	   
	 public static void onStart() {
		   try {
		    locationService.registerListener(mListener);
		    // A "from" extra of 0, or none at all, selects the default option set, and 1 selects
		    // getOption(). Any other value sets no option before start.
		    int locationType = activity.getIntent().getIntExtra("from", 0);
		    if (locationType == 0) {
		     locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		    } else if (locationType == 1) {
		     locationService.setLocationOption(locationService.getOption());
		    }
		    locationService.start();// 定位SDK
		   } catch (Exception e) {
		   }
		  }
		    
		 public static void onStop() {
		   try {
		    locationService.unregisterListener(mListener);
		    locationService.stop();
		   } catch (Exception e2) {
		   }
		  }
	 
	   private static BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
		   
		   @Override
		   public void onReceiveLocation(BDLocation loc) {
		    // Permissions are checked again on every fix, so if one is revoked while updates run,
		    // the next callback clears the stored position.
		    boolean twoOk = checkSelfPermission();
		    Log.v("BaiduLocation", "onReceiveLocation "+loc.getLocType());
		    if (loc != null) {
		     // Maps the SDK type to the 0/1/2 scale that getLocationType reports: a network fix
		     // becomes 2, a GPS fix 1, every other code 0.
		     gpsType = loc.getLocType();
		     if(gpsType == BDLocation.TypeNetWorkLocation){//网络定位结果
		      gpsType = 2;
		     }else if(gpsType == BDLocation.TypeGpsLocation){//GPS定位结果
		      gpsType = 1;
		     }else {
		      gpsType = 0;
		     }
		     if(gpsType == 0 || !twoOk){
		      //定位失败或玩家不同意授权时，经纬度归零，位置为空
		      jingdu = 0;
		      weidu = 0;
		      addr = "";
		     }else{
		      jingdu = loc.getLongitude();
		      weidu = loc.getLatitude();
		      addr = loc.getAddrStr();
		     }
		     Log.v("BaiduLocation","jingdu====="+jingdu+"   weidu="+weidu+"   addr="+addr+",type = "+gpsType);
		    }
		   }

		   /**
		    * 自定义判断权限是否已经打开
		    *
		    * @return true 已开启相应权限
		    */
		   private boolean checkSelfPermission() {
		    Log.d("BaiDuLocation","checkSelfPermission");
		    boolean twoOk = false;
		    int firstPer = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
		    if (firstPer == PackageManager.PERMISSION_GRANTED) {
		     Log.d("BaiDuLocation","ACCESS_COARSE_LOCATION is on");
		     firstPer = 1;
		    } else {
		     Log.d("BaiDuLocation","ACCESS_COARSE_LOCATION is over");
		     firstPer = 0;
		    }
		    int secondPer = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);   
		    if (secondPer == PackageManager.PERMISSION_GRANTED) {
		     Log.d("BaiDuLocation","ACCESS_FINE_LOCATION is on");
		     secondPer = 1;
		    } else {
		     Log.d("BaiDuLocation","ACCESS_FINE_LOCATION is over");
		     secondPer = 0;
		    }
		    // Coarse and fine location must both be granted. If only one is granted, this returns
		    // false and onReceiveLocation zeroes the position.
		    if (firstPer == 1 && secondPer == 1) {
		     twoOk = true;   
		    } else {
		     twoOk = false;
		    }
		    return twoOk;
		   }
	 };
}
