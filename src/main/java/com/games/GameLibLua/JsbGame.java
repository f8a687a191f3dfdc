/*
 * Static entry points called from Lua, mostly forwarding one-to-one to JniCommon, WeixinManager,
 * PayManager, UserFaceImage or the platform login manager. Several return fixed answers:
 * isOpenPlatform is true, the Xianliao checks, share and login return false, and loginOpenPlatform
 * returns false. Because most calls go through JniCommon, its init must have run before them. The
 * orientation methods work on m_activity instead, which must be assigned first.
 */
package com.games.GameLibLua;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shengsheng.huapai.vivo.vivoManager;

public class JsbGame {
	/**
	 * Read only by changeOrientation and changeUpsidedown; nothing in this class assigns it.
	 */
	public static Activity m_activity = null;
	
	public static boolean isOpenPlatform(){
		return true;
	}
	
	public static String getPartnerID(){
		return JniCommon.getPartnerID();
	}
	
	public static String getIMEI(){
		return JniCommon.getIMEI();
	}
    
    public static String getDeviceName(){
    	return  JniCommon.getAndroidDeviceName();
    } 
        
    public static int getVersionCode(){
    	return JniCommon.getVersionCode();
    }

    public static void Vibrator(int milliseconds){
    	JniCommon.Vibrator(milliseconds);
    }
    
    public static String getCopyZoneString(){
    	return JniCommon.getCopyZoneString();
    }
    
    public static void setCopyZoneString(final String content){
    	JniCommon.setCopyZoneString(content);
    }
    
    
    public static String getAutoEnterGame(){
    	return JniCommon.getAutoEnterGame();
    }
    
    public static String getAutoEnterRoom(){
    	return JniCommon.getAutoEnterRoom();
    }
    
    public static String getWxAppID(){
    	return WeixinManager.getWxAppID();
    }
    
    public static String getWxOpenID(){
    	return WeixinManager.getWxOpenID();
    }
    
    public static boolean isWxEnabled(){
    	// Counts as enabled when WeixinManager returns an app ID with at least one character.
    	return WeixinManager.getWxAppID().length() > 0;
    }
    
    public static void WxLoginAction(int loginType){
    	WeixinManager.WxLoginAction(loginType);
    }
    
    public static boolean isXLEnabled(){
    	return false;
    }
    
    public static void XianliaoLoginAction(int loginType){
    	
    }
    
    public static boolean shareWx(int shareTo, int nMsgID, String szUrl, String szTextContent, String szTitle, int res){
   		return WeixinManager.shareWx(shareTo, nMsgID, szUrl, szTextContent, szTitle, res);   	
    }
    
    public static boolean shareXianliao(int shareTo, int nMsgID, String szUrl, String szTextContent, String szTitle, int res){
    	return false;
    }
    
    
    
	//0:位置没找到  1：Gps定位  2：基站定位
	public static int getLocationType() {
		return JniCommon.getLocationType();
	}
	
	public static String getJingdu() {
		return JniCommon.getJingdu();
	}

	public static String getWeidu() {
		return JniCommon.getWeidu();
	}

	public static String getAddr() {
		return JniCommon.getAddr();
	}
  
    public static void openWXChat(){
    	JniCommon.openWXChat();
    }
    
    public static void openXLChat() {
    	JniCommon.openXLChat();
	}
    
    public static boolean  startMIC(){
    	return JniCommon.startMIC();
    }
    
    public static void stopMIC(int stopFunc){
    	JniCommon.stopMIC(stopFunc);
    }
    
    public static void  recieveMIC(int guestChairID, final String micData, final int micDataLen, int playingFinshFunc){
    	JniCommon.recieveMIC(guestChairID, micData, micDataLen, playingFinshFunc);
    }
    
    public static void getPhoto(int callback){
		UserFaceImage.getUserPic(callback);
	}
    
    //调整横竖屏 true为竖
	public static void changeOrientation(boolean is_vertical) {
		// The orientation is set only when it differs from the one already requested, e.g. asking
		// for portrait while already portrait does nothing.
		if ((is_vertical?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) != m_activity.getRequestedOrientation()) {
            m_activity.setRequestedOrientation(is_vertical?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
    }
    //调整上下屏
	public static void changeUpsidedown() {
		// Flips a mode to its reverse: landscape and reverse landscape swap, and portrait becomes
		// reverse portrait. Any other value, reverse portrait included, becomes portrait.
		switch (m_activity.getRequestedOrientation()) {
        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            break;
        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            break;
        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;
        default:
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;
		}
    }
	
	public static boolean isBatteryCharging() {
		return JniCommon.isBatteryCharging();
	}
	public static int getBatteryLevel() {
		return JniCommon.getBatteryLevel();
	}
	// 第三方登录
	public static String logonOpenPlatform(int type) {
		// The login type goes to the platform manager unchanged, and its returned string goes
		// straight back to Lua.
		return vivoManager.vivoLoginAction(type);
	}
	// 第三方退出
	public static void logoutOpenPlatform(int type){
		vivoManager.onExit(type);
	}
	public static void PayForFee(String goodsId, int price, int quantity, String zoneId, String charid, String desc, String goodsBody, int pay)
	{
	}
	public static void PlatformPayForFee(String payServer, int nUserID, int nPrice, String strProductID, String strProductName, String strEncryptPassword, int payFinishedCallbackFunc)
	{
		// Every argument is handed to PayManager unchanged, including the Lua callback handle for
		// payment completion.
		PayManager.PlatformPayForFee(payServer, nUserID, nPrice, strProductID, strProductName, strEncryptPassword, payFinishedCallbackFunc);
	}
	// 登录第三方平台
	public static boolean loginOpenPlatform(int pay, int type) {
		return false;
    }
	
	public static int getNetworkStatus() {
		return JniCommon.getNetworkStatus();
	}
	
	public static String onLuaCall(String name, String param, int callID) {
		// JniCommon.onLuaCall answers only "isOpenPlatform" and gives an empty string for anything
		// else.
		return JniCommon.onLuaCall(name, param, callID);
	}
}
