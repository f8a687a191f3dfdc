/*
 * Records a short voice clip from the microphone to an AMR file and passes its bytes to native
 * code, and plays clips that arrive as byte arrays for a given chair. All state is static and
 * shared, so startMIC and stopMIC must be called as a pair. stopMIC keeps only recordings longer
 * than 500 ms and no longer than 10000 ms, and then loadMIC forwards the file through
 * JniCommon.nativeStopMic. Incoming clips go from recieveMIC to getFileFromBytes, which writes a
 * temp file and plays it on one shared MediaPlayer. Playback ends are reported through
 * JniCommon.nativePlayEnd with the chair number.
 */
package com.games.GameLibLua;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Mic {
	private static final String TAG = "GamelibLua.Mic";
	/**
	 * Base directory for the recorded clip, read once from the engine's writable path when the
	 * class loads.
	 */
	private static final String PATH =  Cocos2dxHelper.getCocos2dxWritablePath(); 
	private static String mRecordPath ="";
	private static String mReceivePath = "";

	private static final int RECORD_NO = 0; //<none 0
	private static final int RECORD_ING = 1; //<recording
	private static final int RECORD_ED = 2; //<recored end

	/**
	 * Moves from RECORD_NO to RECORD_ING in startMIC, then to RECORD_ED or back to RECORD_NO in
	 * stopMIC; only RECORD_ING blocks a new startMIC.
	 */
	private static int mRecord_State = RECORD_NO; //<recording state
	/**
	 * Holds the start timestamp while recording; stopMIC then overwrites it with the elapsed time
	 * in ms.
	 */
	private static long mRecord_Time; //<recording time
	private static double mRecord_Volume; //<recording volume

	private static boolean mPlayState;
	private static final int mPlayCurrentPosition = 0;

	private static final int MIN_TIME = 500; //ms
	private static final int MAX_TIME = 10000; //ms

	private static RecordUtil m_RecordUtil;
	/**
	 * Chair whose clip is playing, or -1 when none.
	 */
	static private int m_nPlayingChair = -1;
	private static MediaPlayer m_mediaPlayer = null;
	private static File m_playingFile = null;


	public static void onInit(){
	}

	public static boolean startMIC() {
		JniCommon.requestPermission("android.permission.RECORD_AUDIO");
		//正在录音，return 
		if (mRecord_State == RECORD_ING){			
			return false;
		}
		//停止正在播放的麦克风
		Mic.stopPlayingMic();

		//recording
		mRecordPath=PATH+"localMIC"+".amr";

		// A new RecordUtil is made for each recording. If start fails, it is reset and the state
		// stays RECORD_NO, so startMIC can be called again.
		m_RecordUtil = new RecordUtil(mRecordPath,"");
		try {
			m_RecordUtil.start();
		} catch (IOException e) {
			e.printStackTrace();
			m_RecordUtil.reset(); // 释放资源
			return false;
		}

		// The start time is taken only after start() has succeeded.
		mRecord_State = RECORD_ING;
		mRecord_Time = System.currentTimeMillis();

		return true;		
	}

	public static boolean stopMIC() {
		JniCommon.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE");
		// Only a running recording can be stopped; in RECORD_NO or RECORD_ED this returns false
		// and changes nothing.
		if (mRecord_State != RECORD_ING){
			return false;
		}

		//time
		mRecord_Time = System.currentTimeMillis() - mRecord_Time;
		Log.v(TAG, "mRecord_Time was"+ mRecord_Time );

		// mRecord_Time is now the duration. For example, 300 ms or exactly 500 ms is dropped,
		// 10000 ms is kept and 10001 ms is dropped. A dropped clip is reset rather than stopped,
		// and nothing is sent to native code.
		if(mRecord_Time <= MIN_TIME || mRecord_Time > MAX_TIME){
			mRecord_State = RECORD_NO;
			m_RecordUtil.reset(); // 释放资源
			return false;
		}

		mRecord_State = RECORD_ED;

		try
		{
			m_RecordUtil.stop();
			mRecord_Volume = 0;
		} catch (IOException e) {
			e.printStackTrace();
			m_RecordUtil.reset(); // 释放资源
			return false;
		}

		Mic.loadMIC();		
		return true;		
	}

	public static void loadMIC() {

		// Uses the RecordUtil built by the latest startMIC; a null result is only logged, and
		// native code gets no call.
		byte[] data = m_RecordUtil.upload(mRecordPath);

		if(data != null){
			Log.v(TAG, "upload() length = " + data.length);			 

			JniCommon.nativeStopMic(data,data.length);
		}
		else
		{
			Log.v(TAG, "upload failed");
		}
	}

	public static void recieveMIC(int chairID,byte[] data,int len)
	{  	
		Log.v("Mic","recieveMIC chair = " + chairID + ",len = "+len);
		mReceivePath=PATH+chairID;
		getFileFromBytes(data,chairID);
		// The log reads data[0] to data[2], so callers must pass at least three bytes.
		Log.v(TAG, "recieveMIC length = " + len + "prex = " + data[0] + data[1] + data[2]);
	}

	public static void getFileFromBytes(byte[] b,final int chair) {	  
		Log.v(TAG, "Java getFileFromBytes");

		try {
			// Each received clip gets its own temp file in the parent of PATH, so a new clip does
			// not write over the one being played.
			final File tempMp3 = File.createTempFile("recieve", ".amr", new File(PATH).getParentFile());
			tempMp3.deleteOnExit();//用完删除
			FileOutputStream fos = new FileOutputStream(tempMp3);
			fos.write(b);
			fos.close();

			// Stops the current clip before m_nPlayingChair and m_playingFile are replaced, so its
			// end is reported for its own chair.
			stopPlayingMic();

			m_nPlayingChair = chair;
			m_playingFile = tempMp3;
			FileInputStream fis = new FileInputStream(tempMp3);//创建文件对象里面传入一个代表mp3文件的file对象

			// The player is reused while it exists; stopPlayingMic and onCompletion release it and
			// set it to null, so the next clip makes a new one.
			if(m_mediaPlayer == null) m_mediaPlayer = new MediaPlayer();
			else m_mediaPlayer.reset();

			m_mediaPlayer.setDataSource(fis.getFD());
			fis.close();

			MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer arg0) {
					m_mediaPlayer.start();
				} 
			};
			m_mediaPlayer.setOnPreparedListener(preparedListener);

			// prepareAsync returns at once, and playback begins only in onPrepared.
			m_mediaPlayer.prepareAsync();
			Log.v(TAG, "Java playMIC");

			m_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					m_mediaPlayer.release();

					m_mediaPlayer = null;
					Mic.DeleteFile(tempMp3);

					JniCommon.nativePlayEnd(chair);
					m_nPlayingChair = -1;
				}
			});
		} catch (IOException e) {
			Log.v("Mic", "play mic excetion");
			// A failed write or data-source setup still reports the end for this chair.
			JniCommon.nativePlayEnd(chair); 
			m_nPlayingChair = -1;
			e.printStackTrace();
		}
	}
	
	static public void stopPlayingMic() {
		if(m_mediaPlayer == null) return;
		try{
			// Only a player that is actually playing is stopped; one that is still preparing is
			// left alone.
			if(m_mediaPlayer.isPlaying()){
				m_mediaPlayer.stop();
				m_mediaPlayer.release();
				m_mediaPlayer = null;
				DeleteFile(m_playingFile);
				if(m_nPlayingChair >= 0) JniCommon.nativePlayEnd(m_nPlayingChair);
			}
		}
		catch (IllegalStateException e) {
			// If isPlaying throws in the player's current state, the reference is dropped without
			// release().
			m_mediaPlayer = null;
		}
	}

	public static void DeleteFile(File file){
		// Deletes a file, or a directory tree children first, because File.delete cannot remove a
		// directory that still has entries; a missing path is only logged.
		if (file.exists() == false) { 
			Log.v(TAG, "file is null");
		} else {
			if (file.isFile()) {
				file.delete();
				return;
			}
			if (file.isDirectory()) {  
				File[] childFile = file.listFiles();
				if (childFile == null || childFile.length == 0) {
					file.delete();
					return;
				}
				for (File f : childFile) {
					DeleteFile(f);
				}
				file.delete();
				Log.v(TAG, "file was deleted");
			}
		}
	}

	static public boolean getPlayState()
	{
		return mPlayState;
	}
}
