/*
 * Keeps a single location fix, chosen when onInit runs. It takes the last known fix from every
 * enabled provider and keeps the one with the smallest accuracy radius. getLocation returns only
 * that snapshot, which is never refreshed, so it stays null if no provider had a fix at init.
 */
package com.games.GameLibLua;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.List;

public class MyLocation  {
	private static Location m_location;
	private static Activity m_activity;
	
	public static void onInit(Activity activity){
		m_activity = activity;
        m_location = getLastKnownLocation();					
	}
	
	public static Location getLocation(){
		return m_location;
	}
	
	private static Location getLastKnownLocation() {
	   LocationManager locationManager = (LocationManager)m_activity.getSystemService(Context.LOCATION_SERVICE);
	   // With no location service, or no provider holding a fix, the snapshot is null.
	   if(locationManager == null) return null;
	   List<String> providers = locationManager.getProviders(true);
	   Location bestLocation = null;
	   for (String provider : providers) {	    	   
		   Log.v("MyLocation", "provider = " + provider); 	
	      Location l = locationManager.getLastKnownLocation(provider);
	      if(l == null)
	    	  continue;
	   
	      // keep the most accurate location
	      if( bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
	         bestLocation = l;
	      }
	   }
	   return bestLocation;
	}
	
}
