/*
 * Runs an in-game purchase in three hops. PlatformPayForFee posts the request to a Handler.
 * genOrder then gets an order number from the order server over HTTP on a worker thread. Finally
 * doPay passes that number and the product data to the vendor payment call. The Lua callback
 * handle is kept in one static field shared by all calls, so a purchase started before the last
 * one finishes replaces it. onInit must run first so the Handler exists.
 */
package com.games.GameLibLua;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.shengsheng.huapai.vivo.vivoManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class PayManager {
	private static final String TAG = "PayManager";
	/**
	 * Made by initHandler with the no-argument constructor, so it runs messages on the looper of
	 * the thread that called onInit.
	 */
	private static Handler m_handler;
	private static Cocos2dxActivity m_activity;

	protected static final int PAY_GENITEM = 0;
	protected static final int PAY_DOPAY = 1;
	
	private static int payFinishedCallbackFunc;

	public static void onInit(Cocos2dxActivity activity){
		m_activity = activity;		
		initHandler();		
	}	
	/**
	 * Safe to call from any thread only in that it does no work here: it packs the arguments into
	 * a Bundle and posts PAY_GENITEM, and all checks happen later in genOrder.
	 */
	public static void PlatformPayForFee(String payServer,int nUserID, int nPrice, String strProductID, String strProductName,String strEncryptPassword,int payFinishedCallbackFunc) {
		PayManager.payFinishedCallbackFunc = payFinishedCallbackFunc;
		
		Message msg = new Message();
		Bundle data = new Bundle();
		
		String orderURL = "http://order.example:8088/vivo/order";
		System.out.println("orderURL : " + orderURL);
		
		data.putString("orderURL", orderURL);
		data.putInt("nUserID", nUserID);
		data.putInt("nPrice", nPrice);
		data.putString("strProductID", strProductID);
		data.putString("strProductName", strProductName);
		data.putString("strEncryptPassword", strEncryptPassword);		
		msg.setData(data);
		msg.what = PAY_GENITEM;
		m_handler.sendMessage(msg);
	}

	private static void initHandler(){
		// Repeated onInit calls keep the first Handler.
		if(m_handler != null) return;
		
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				case PAY_GENITEM:
					genOrder(msg.getData());
					break;
				case PAY_DOPAY:					
					doPay(msg.getData());
					break;
				}							
			}
		};		
	}
	
	private static void doPay(Bundle data)
	{
		if(data == null) return;
		String orderID = data.getString("orderID");
		final int nUserID = data.getInt("nUserID");
		final int nPrice = data.getInt("nPrice");
		final String strProductID = data.getString("strProductID");
		final String strProductName = data.getString("strProductName");
		

		// strEncryptPassword is not carried in the PAY_DOPAY bundle; it is sent only to the order
		// server.
		sdkPay( orderID, nUserID, nPrice, strProductID, strProductName);				
	}
	
	private static void sdkPay(String OrderId,int UserId, int Price, String ProductId, String ProductSubject) {
		
		// The Lua callback handle stored by PlatformPayForFee is passed along with the order
		// number.
		vivoManager.vivoPayAfterLogin(UserId,Price,ProductId,ProductSubject,OrderId,payFinishedCallbackFunc);

	}
	
	static private void genOrder(final Bundle data) {
		if(data == null) return;
		final String orderURL = data.getString("orderURL");
		final int nUserID = data.getInt("nUserID", 0);
		final int nPrice = data.getInt("nPrice", 0);
		final String strProductID = data.getString("strProductID");
		final String strProductName = data.getString("strProductName");		
		final String strEncryptPassword = data.getString("strEncryptPassword");
		
		// Missing keys read as 0 through the defaults above, so a user ID or price of 0 or less
		// ends the flow here without any callback to Lua.
		if(nUserID<=0 || nPrice<=0) 
			return;
		
		// The HTTP request blocks, so it runs on a new thread; a result goes back to the Handler
		// thread as PAY_DOPAY.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String orderID = getItemBuyID(orderURL,nUserID, nPrice, strProductID,strEncryptPassword);
				// An empty string is getItemBuyID's failure marker. On failure, onPayFinished(0)
				// is called from this worker thread and moves to the GL thread itself.
				if (!"".equals(orderID)) {
					System.out.println("orderID : " + orderID);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("orderID", orderID);
					data.putInt("nUserID", nUserID);
					data.putInt("nPrice", nPrice);
					data.putString("strProductID", strProductID);
					data.putString("strProductName", strProductName);
					msg.setData(data);
					msg.what = PAY_DOPAY;
					m_handler.sendMessage(msg);
				} else {
					System.out.println("PayFailed : didn't get the order number");
					onPayFinished(0);
				}
			}
		});
		thread.start();
	}
	
	
	static private String getItemBuyID(String orderURL,int UserID, int nPrice, String strProductID,String strEncryptPassword) {		
		HttpPost httpPost = new HttpPost(orderURL);
		// 创建参数队列
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserID", String.valueOf(UserID)));
		// GameID is always sent as 0, and the product name is not sent.
		nameValuePairs.add(new BasicNameValuePair("GameID", String.valueOf(0)));
	       
		nameValuePairs.add(new BasicNameValuePair("Price", String.valueOf(nPrice)));
		nameValuePairs.add(new BasicNameValuePair("ProductID", strProductID));
		nameValuePairs.add(new BasicNameValuePair("PartnerID", JniCommon.getPartnerID()));
		nameValuePairs.add(new BasicNameValuePair("Password", strEncryptPassword));
		
		
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);

			// Any status other than 200, and any protocol or I/O error, ends in the empty string
			// returned at the end.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				System.out.println("取得状态码");
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				System.out.println("result:"+strResult);
				// Removes every tag-like "<...>" run. For "<b>123</b>", the class matches any
				// character but '<', so "<b>" and "</b>" are removed and "123" is left; whitespace
				// outside tags is kept.
				strResult = strResult.replaceAll("<[.[^<]]*>", "");
				return strResult;

			} else {
				System.out.println("返回的StatusCode:"+ httpResponse.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}	
	
	static public void onPayFinished(final int nResult){	
		System.out.println("onPayFinished : " + nResult);
		// A handle of 0 or less means no Lua function was given, so nothing is reported.
		if (payFinishedCallbackFunc >0){			
			m_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payFinishedCallbackFunc, ""+nResult);
					// The handle is released right after the call, so each purchase needs a new
					// one from PlatformPayForFee.
					Cocos2dxLuaJavaBridge.releaseLuaFunction(payFinishedCallbackFunc);
				}
			});
		}
	}
}
