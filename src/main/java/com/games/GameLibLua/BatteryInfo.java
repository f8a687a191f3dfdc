/*
 * Tracks the battery level and charging state from system battery broadcasts. The constructor
 * creates one receiver, registBatter attaches it to an activity and unRegistBatter detaches it, so
 * both calls must use the same activity. Only BATTERY_CHANGED updates the fields, and the low and
 * okay actions arrive but change nothing.
 */
package com.games.GameLibLua;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class BatteryInfo {
	
	public BatteryInfo() {
		batteryChangedReceiver = new BatteryChangedReceiver();
		m_bIsCharging = false;
		// Scale starts at 100, so getBatteryLevel has a nonzero divisor before the first
		// broadcast.
		m_nScale = 100;
	}
   
	public void registBatter(Activity act){
		IntentFilter filter = getFilter();
		act.registerReceiver(batteryChangedReceiver, filter);
	}
	public void unRegistBatter(Activity act) {
		act.unregisterReceiver(batteryChangedReceiver);
	}
	private IntentFilter getFilter(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_LOW);
		filter.addAction(Intent.ACTION_BATTERY_OKAY);
		return filter;
	}
	
	
	public class BatteryChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("android.intent.action.BATTERY_CHANGED")){
				//手机电量
				m_nLevel = intent.getIntExtra("level", -1); 
				//判断手机是否处于充电状态 
				int iPlugType = intent.getIntExtra("plugged", 0); 
				// Any nonzero plugged value counts as charging, and 0 means running on battery.
				m_bIsCharging = (iPlugType!=0);
				m_nScale = intent.getIntExtra("scale", -1); 
				Log.v("BatteryInfo","level = "+m_nLevel+",scale = "+m_nScale);
			}
		}
	}

	public int getBatteryLevel(){
		// Percent with integer truncation, e.g. level 45 of scale 50 gives 90. Until the first
		// BATTERY_CHANGED arrives, it reads 0.
		return m_nLevel*100/m_nScale; 
	}
	
	public boolean isCharging(){
		return m_bIsCharging;
	}
	private int m_nScale;
	private int m_nLevel;
	private BatteryChangedReceiver batteryChangedReceiver;
	private boolean m_bIsCharging;
}
