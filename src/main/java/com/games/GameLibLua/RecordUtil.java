/*
 * Records microphone audio as AMR-NB into one file fixed at construction, and reads any file back
 * as bytes. start builds a fresh MediaRecorder, and stop ends it and frees it through reset. Each
 * start must therefore be followed by stop or reset before the next start.
 */
package com.games.GameLibLua;

import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Records the microphone as AMR into the file path/name.
 */
public class RecordUtil {
	private final String mFilePath;
	private MediaRecorder mRecorder;

	public RecordUtil(String path, String name) {
		mFilePath = new File(path, name).getPath();
	}

	public void start() throws IOException {
		// A new recorder per recording. MediaRecorder needs the source, format, encoder and file
		// set in this order, before prepare and start.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mFilePath);
		mRecorder.prepare();
		mRecorder.start();
	}

	public void stop() throws IOException {
		mRecorder.stop();
		reset();
	}

	/**
	 * Frees the recorder.
	 */
	public void reset() {
		// The null check lets reset run twice, or before any start, without error.
		if (mRecorder != null) {
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * The bytes of the file at path, or null when they cannot be read.
	 */
	public byte[] upload(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// Copies in 4096-byte chunks until read returns -1 at end of file. For example, a
			// 10000-byte file takes reads of 4096, 4096 and 1808 bytes.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
