/*
 * Static bridge between the Lua game layer and Android. init stores the Cocos2dx activity and the
 * auto-enter game and room IDs, asks for any runtime permissions not yet granted, and sets up the
 * location, battery, payment, face image, web view and microphone helpers. Later calls read
 * device, network, clipboard, battery and location state through that stored activity, so init
 * must come first. The lifecycle hooks forward to the location service and the battery receiver.
 * Microphone results and playback ends reach Lua by posting a saved Lua function handle to the GL
 * thread, where it is called and then released.
 */
package com.games.GameLibLua;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class JniCommon {
	protected static final String TAG = "JniCommon";
	private static Cocos2dxActivity m_activity = null;
	/**
	 * Lua function handle saved by recieveMIC. nativePlayEnd calls it, releases it and resets it
	 * to 0, and a value of 0 or less means no callback is pending.
	 */
	private static int playingMicFinshFunc = 0;
	/**
	 * Lua function handle saved by stopMIC and used by nativeStopMic. A value of 0 or less means
	 * nativeStopMic sends nothing.
	 */
	private static int stopMicFunc = 0;
	/**
	 * Given out once by getAutoEnterGame, which replaces it with an empty string after reading;
	 * the room field below works the same way.
	 */
	private static String m_autoEnterGame = null;
	private static String m_autoEnterRoom = null;
	/**
	 * Written on the UI thread inside getCopyZoneString and read by the caller once the latch
	 * opens.
	 */
	private static String clipboardText = "";
	private static BatteryInfo _batteryInfo;
	
	public JniCommon (){
		
	}
	
	public static void init(Cocos2dxActivity a, String gameID, String roomID){
		Log.v(TAG,"init");
        m_activity = a;
        m_autoEnterGame = gameID;
        m_autoEnterRoom = roomID;
        
		List<String> permissions = new ArrayList<>();
        permissions.add(android.Manifest.permission.READ_PHONE_STATE);
		permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		//存储
		permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		//相机
		permissions.add(Manifest.permission.CAMERA);
		
        // Only permissions not yet granted are requested, all in one batch with request code 1.
        // The answer is not awaited, so the helpers below start before the user responds.
        requestPermissions(permissions);
        
        BaiDuLocation.init(m_activity);
        _batteryInfo = new BatteryInfo();
        _batteryInfo.registBatter(m_activity);
        PayManager.onInit(a);
        UserFaceImage.init(a);
        WebViewHandler.initWebViewContent(a);
        Mic.onInit();
        
	}

	
	//销毁时的操作
	public static void onDestroy() {
		_batteryInfo.unRegistBatter(m_activity);
	}


	public static void onStart(){
		BaiDuLocation.onStart();
	}
	
	public static void onPause(){
	}

	public static void onResume(){
	
	}
	
	public static void onStop() {
		BaiDuLocation.onStop();
    }
	
	
	public static String getAndroidDeviceName(){
		return  android.os.Build.MODEL;
    }
	
	/**
	 * Returns true as soon as any network the system reports, of any type, is CONNECTED. A missing
	 * service or a null info array gives false.
	 */
	public static boolean isConnectingToInternet() {  
		  
        ConnectivityManager connectivity = (ConnectivityManager) m_activity  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (connectivity != null) {  
            NetworkInfo[] info = connectivity.getAllNetworkInfo();  
            if (info != null) {  
                for (int i = 0; i < info.length; i++) {  
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
                        return true;  
                    }  
                }  
            }  
        }  
        return false;  
    }
	
	
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		UserFaceImage.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Uses the same scan as isConnectingToInternet and gives the same result.
	 */
	public static boolean isNetworkAvailable(){
		ConnectivityManager connectivity = (ConnectivityManager) m_activity  
				.getSystemService(Context.CONNECTIVITY_SERVICE);  
		        if (connectivity != null) {  
		            NetworkInfo[] info = connectivity.getAllNetworkInfo();  
		            if (info != null) {  
		                for (int i = 0; i < info.length; i++) {  
		                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
		                        return true;  
		                    }  
		                }  
		            }  
		        }  
		        return false;  
	}  
	
	public static String getPartnerID(){
		Log.v(TAG,"getPartnerID");
		ApplicationInfo appInfo = null;
        try {
            appInfo = m_activity
                    .getPackageManager()
                    .getApplicationInfo(m_activity.getPackageName(),
                            PackageManager.GET_META_DATA);
               
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(appInfo != null)
		{
        	// Reads meta-data key "qudao" as an int and returns it as a decimal string. A missing
        	// key yields "0", since Bundle.getInt defaults to 0. The fixed string below is
        	// returned only when the package lookup fails.
        	int qudao_ID = appInfo.metaData.getInt("qudao");
        	Log.v("JniCommon_getPattnerID:","qudao_ID = "+qudao_ID);
			return ""+qudao_ID;
		}
		else{
			return "10101";
		}
	}
	
	public static void setCopyZoneString(final String text){
		try {
            // The clip is built and set on the UI thread, and the caller returns without waiting
            // for the write.
            Runnable pasterRunnable = new Runnable() {
                @Override
                public void run() {
                	ClipboardManager clipboard;
                	clipboard = (ClipboardManager)Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE); 
                	ClipData clipData = ClipData.newPlainText("simple text copy",
                			text);
                	clipboard.setPrimaryClip(clipData);
                }
            };
            m_activity.runOnUiThread(pasterRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	public static String getIMEI(){
		Log.v(TAG,"getIMEI");
		try{
			TelephonyManager telManager = (TelephonyManager)m_activity.getSystemService(Context.TELEPHONY_SERVICE);
			
			// On Android 6.0 and later, a missing READ_PHONE_STATE grant triggers a request, but
			// the lookup below runs at once and does not wait for the answer.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ActivityCompat.checkSelfPermission(m_activity,
						Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(m_activity,
							new String[]{Manifest.permission.READ_PHONE_STATE},0);
				}
			}
			
			// A non-empty device ID is returned. A null or empty ID, or any exception such as a
			// refused permission, falls through to the fixed fallback string.
			if(telManager.getDeviceId() != null && !telManager.getDeviceId().equals("")){
				return telManager.getDeviceId();
			}
		}
		catch(Exception ex)
		{
		}
		return "00000000000";
	}
	
	public static int getVersionCode(){
		PackageInfo packageInfo;
		try {
			packageInfo = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A failed package lookup returns 0.
			return 0;
		} 
		return packageInfo.versionCode;
	}
	
	
	public static void Vibrator(int milliseconds){
		Vibrator vibrator =(Vibrator) m_activity.getSystemService(Context.VIBRATOR_SERVICE);  
		vibrator.vibrate(milliseconds); 
		
	}
	
	public static String getCopyZoneString(){
		// The clipboard is read on the UI thread, and a call from another thread waits for that
		// read. An empty clipboard leaves the cached text unchanged.
		final CountDownLatch read = new CountDownLatch(1);
		m_activity.runOnUiThread(new Runnable() {
			public void run() {	
				ClipboardManager clipboard = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = clipboard.getPrimaryClip();
				if (clipData != null) {
	                ClipData.Item item = clipData.getItemAt(0);
	                if (item != null) {
	                    if (item.getText() != null) {
	                    	clipboardText = item.getText().toString();
	                    }
	                }
	            } 
				// countDown runs whether or not any text was found, so the waiting caller is
				// always released.
				read.countDown();
			}
		});
		try {
			// When the caller is the UI thread itself, runOnUiThread has already run the task, so
			// the count is 0 and await returns at once. An interrupt ends the wait early and
			// returns the cached text as it stands.
			read.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return clipboardText;
    }
	
	public static boolean startMIC(){
		return Mic.startMIC();
	}
	
	public static void stopMIC(int stopFunc){
		stopMicFunc = stopFunc;
		// The stop runs on the GL thread. If Mic.stopMIC reports failure, nativeStopMic(null, 0)
		// still sends Lua its callback, with an empty string.
		m_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if(!Mic.stopMIC()){
					nativeStopMic(null,0);
				}
			}
		});
	}
	
	/**
	 * The handle is stored before playback is posted, so a second call before playback ends
	 * replaces the first handle.
	 */
	public static void recieveMIC(final int guestChairID, final String micData, final int micDataLen, final int playingFinshFunc){
		playingMicFinshFunc = playingFinshFunc;
		Log.v(TAG,"recieveMIC chair = "+guestChairID+", func = "+playingFinshFunc+",len = "+micDataLen);
		m_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Utils.toByteArray converts the string from Lua into bytes before playback on the
				// UI thread.
				Mic.recieveMIC(guestChairID, Utils.toByteArray(micData), micDataLen);
			}
		});
		
	}
	
	public static void nativeStopMic(final byte[] micData,final int length){
		if(stopMicFunc <= 0)
			return;
		if(micData == null){
			m_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(stopMicFunc, "");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(stopMicFunc);
				}
			});
		}else{
			// The bytes become a string here, before posting, and that string is what the Lua
			// callback receives.
			final String strMic = Utils.toHexString(micData);
			m_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(stopMicFunc, strMic);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(stopMicFunc);
					stopMicFunc = 0;
				}
			});
		}
	}
	
	public static void nativePlayEnd(final int chairID){
		if(playingMicFinshFunc <= 0)
			return;
		m_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// The chair ID reaches Lua as a decimal string, e.g. chair 3 gives "3".
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(playingMicFinshFunc,""+chairID);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(playingMicFinshFunc);
				playingMicFinshFunc = 0;
			}
		});
	}
	
	public static String getAutoEnterGame(){
		String tmp = m_autoEnterGame;
		m_autoEnterGame = "";
		return tmp;
	}
	
	
	public static String getAutoEnterRoom(){
		String tmp = m_autoEnterRoom;
		m_autoEnterRoom = "";
		return tmp;
	}
	
	
	//0:位置没找到  1：Gps定位  2：基站定位
	public static int getLocationType() {
		// Returns the 0/1/2 value the location listener writes, which stays 0 until the first fix.
		return BaiDuLocation.gpsType;
	}
	
	public static String getJingdu() {
		Log.v(TAG,"BaiDuLocation.jingdu==" + BaiDuLocation.jingdu);
		// String.valueOf formats the double, so a position that was never set or has been cleared
		// reads "0.0".
		return String.valueOf(BaiDuLocation.jingdu);
	}

	public static String getWeidu() {
		System.out.println("BaiDuLocation.weidu==" + BaiDuLocation.weidu);
		Log.v(TAG,"BaiDuLocation.weidu==" + BaiDuLocation.weidu);
		return String.valueOf(BaiDuLocation.weidu);
	}

	public static String getAddr() {
		Log.v(TAG,"BaiDuLocation.addr==" + BaiDuLocation.addr);
		// If the SDK supplied a null address, String.valueOf turns it into the text "null".
		return String.valueOf(BaiDuLocation.addr);
	}
	
	public static void openXLChat(){
	
	}
	
	public static void openWXChat() {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (WeixinManager.checkWxInstall()) {
					// The app is launched by package name only when WeixinManager reports it
					// installed; otherwise nothing happens.
					Intent weixinIntent = m_activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
					m_activity.startActivity(weixinIntent);
				}
			}
		});
	}
	
	public static boolean isBatteryCharging() {
		return _batteryInfo.isCharging();
	}
	
	public static int getBatteryLevel() {
		return _batteryInfo.getBatteryLevel();
	}
	
	public static void PayForFee(String RoleID, int MoneyNum,int upDown,String ratio,
			String RoleName, String RoleLevel, String ServerName,int isResign) {
		
	}
	
	public static void requestPermission(String permission) {
		//判断是否已经有了权限
		if (ContextCompat.checkSelfPermission(m_activity, permission) != PackageManager.PERMISSION_GRANTED) {
			//请求权限
			ActivityCompat.requestPermissions(m_activity, new String[]{permission}, 1);
		}
	}
	
	public static void requestPermissions(List<String> permissions) {
		List<String> toRequest = new ArrayList<>();
		
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(m_activity, permission) != PackageManager.PERMISSION_GRANTED) {
				toRequest.add(permission);
			}
		}
		
		if (!toRequest.isEmpty()) {
			ActivityCompat.requestPermissions(m_activity, toRequest.toArray(new String[toRequest.size()]), 1);
		}
	}
	
	//0无网络连接、1wifi连接、2移动数据连接
	public static int getNetworkStatus() {
		ConnectivityManager cm = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return 0;
		}
		
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network, or one the system marks unavailable, gives 0.
		if (netInfo == null || !netInfo.isAvailable()) {
			return 0;
		}
		
		// Once a usable active network exists, a wifi entry that is connected or connecting gives
		// 1; otherwise the active network is mobile data, 2.
		netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netInfo != null) {
			NetworkInfo.State state = netInfo.getState();
			if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
				return 1;
			}
		}
		
		return 2;
	}
	
	public static String onLuaCall(String name, String param, int callID) {
		// Only "isOpenPlatform" is recognised, and the name is returned unchanged. Every other
		// name gives an empty string, and param and callID are not read.
		if (name.equals("isOpenPlatform")) {
			return name;
		}
		return "";
	}
}
