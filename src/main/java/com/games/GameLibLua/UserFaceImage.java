/*
 * Lets the player take an avatar photo with the camera or pick one from the gallery. The photo is
 * cropped to 300x300 and sent to Lua as a hex string of JPEG bytes. getUserPic stores the Lua
 * callback and posts a message, so the source dialog is shown on the Handler thread. The chosen
 * source starts an activity, and the hosting activity must pass its result to onActivityResult on
 * the shared instance. With cropping on, both sources return as CROP, which starts the crop
 * activity, and its CROP_PICTURE result is encoded and sent to Lua on the GL thread. init must run
 * first, because the activity and the Handler are static.
 */
package com.games.GameLibLua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class UserFaceImage {

	private static UserFaceImage instance;
	private static Activity m_activity;
	private static Handler m_handler;

	protected static final int MSG_GETUSERPICTURE = 0;

	/**
	 * Lua function handle for the current request; each getUserPic replaces it, and CROP_PICTURE
	 * releases it after use.
	 */
	private static int m_callback;

	/**
	 * Request codes for startActivityForResult; they must stay distinct because onActivityResult
	 * switches on them.
	 */
	private static final int CHOOSE_PICTURE = 1;
	private static final int TAKE_PICTURE = 0;
	private static final int CROP_PICTURE = 3;
	/**
	 * Divisor used on the uncropped paths: a 1000x800 photo is zoomed to 200x160.
	 */
	private static final int SCALE = 5;// 照片缩小比例
	private static final int CROP = 2;// 裁剪图片

	public static UserFaceImage getInstance() {
		if (instance == null) {
			instance = new UserFaceImage();
		}
		return instance;
	}

	public static void init(Activity activity) {
		m_activity = activity;
		UserFaceImage.getInstance();
		initHandler();
	}

	public static void getUserPic(int callback) {
		m_callback = callback;

		// Before init the Handler is null, so the request is dropped and no callback follows.
		if (m_handler != null) {
			Message msg = new Message();
			msg.what = MSG_GETUSERPICTURE;
			m_handler.sendMessage(msg);
		}
	}

	private static void initHandler() {
		if (m_handler != null)
			return;
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case MSG_GETUSERPICTURE:
					showPicturePicker(m_activity, true);
					break;

				}
			}
		};

	}

	/**
	 * Asks the system crop activity for a 1:1 JPEG of outputX by outputY. return-data asks for the
	 * bitmap in the "data" extra, which CROP_PICTURE falls back on.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		m_activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * isCrop decides whether both sources come back as CROP; the Handler always passes true.
	 */
	private static void showPicturePicker(Context context, final boolean isCrop) {
		final AlertDialog.Builder picker = new AlertDialog.Builder(context);
		picker.setTitle("图片来源");
		picker.setNegativeButton("取消", null);
		picker.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					private int REQUEST_CODE;

					public void onClick(DialogInterface dialog, int index) {

						switch (index) {
						case 0:
							Log.v("UserFaceImage", "TAKE_PICTURE");
							REQUEST_CODE = TAKE_PICTURE;
							StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
							StrictMode.setVmPolicy(builder.build());
							builder.detectFileUriExposure();

							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							String imagePath = "image.jpg";
							// For cropping, the previous temp photo named in the "temp"
							// preferences is deleted first. A new name is then made from the
							// current time in ms plus ".jpg" and saved, so the CROP result can
							// find the file.
							if (isCrop) {
								REQUEST_CODE = CROP;
								SharedPreferences sp = m_activity
										.getSharedPreferences("temp",
												Context.MODE_PRIVATE);
								ImageTools.deletePhotoAtPathAndName(Environment
										.getExternalStorageDirectory()
										.getAbsolutePath(), sp.getString(
										"tempName", ""));
								imagePath = String.valueOf(System
										.currentTimeMillis()) + ".jpg";
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("tempName", imagePath);
								// commit writes synchronously, so the name is stored before the
								// camera starts.
								editor.commit();
							}

							intentFromCapture.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											imagePath)));

							m_activity.startActivityForResult(
									intentFromCapture, REQUEST_CODE);
							break;

						case 1:
							// Gallery picks go through the same CROP step when cropping is on;
							// otherwise they come back as CHOOSE_PICTURE.
							if (isCrop) {
								REQUEST_CODE = CROP;
							} else {
								REQUEST_CODE = CHOOSE_PICTURE;
							}
							Intent intentFromGallery = new Intent(
									"android.intent.action.GET_CONTENT");
							intentFromGallery.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*"); // 设置文件类型

							m_activity.startActivityForResult(
									intentFromGallery, REQUEST_CODE);
							break;
						}
					}
				});
		picker.create().show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("UserFaceImage", "onActivityResult :" + requestCode + "," + resultCode);
		// Cancelled or failed results are ignored, so the Lua callback is neither called nor
		// released.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				// Reads the fixed image.jpg that the camera branch writes when isCrop is false.
				Log.v("UserFaceImage", "take picture:" + Environment.getExternalStorageDirectory());
				Bitmap bitmap = BitmapFactory
						.decodeFile(Environment
								.getExternalStorageDirectory() + "/image.jpg");
				// 按照一定的比例缩放图片
				ImageTools.zoomBitmap(bitmap, bitmap.getWidth()
						/ SCALE, bitmap.getHeight() / SCALE);
				bitmap.recycle();
				break;
			case CHOOSE_PICTURE:
				ContentResolver resolver = m_activity
						.getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					// 使用ContentProvider通过URI获取原始图片
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					if (photo != null) {
						// 先缩小原图，然后释放原始Bitmap占用的内存
						ImageTools.zoomBitmap(photo,
								photo.getWidth() / SCALE,
								photo.getHeight() / SCALE);
						// 释放原始图片占用的内存，防止out of memory异常发生
						photo.recycle();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case CROP:
				Uri uri = null;
				// The camera may return no Intent when it wrote to EXTRA_OUTPUT, so the file is
				// then found by the name saved under "tempName"; a gallery pick returns its URI in
				// data.
				if (data != null) {
					uri = data.getData();
					System.out.println("Data");
				} else {
					System.out.println("File");
					SharedPreferences sp = m_activity
							.getSharedPreferences("temp", Context.MODE_PRIVATE);
					String path = sp.getString("tempName", "");
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), path));
				}
				// Crops to 300x300 and sends the result back as CROP_PICTURE.
				cropImage(uri, 300, 300, CROP_PICTURE);
				break;
			case CROP_PICTURE:

				uri = data.getData();

				Bitmap btm = null;
				// First tries to open the returned URI's path as a file. Any failure leaves btm
				// null.
				if (uri != null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false; // Disable Dithering mode
					options.inPurgeable = true; // Tell to gc that whether it
												// needs free memory, the
												// Bitmap can be cleared
					options.inTempStorage = new byte[50 * 1024]; // Allocate
																	// some
																	// temporal
																	// storage

					FileInputStream is = null;
					try {
						is = new FileInputStream(uri.getPath());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (is != null) {
						try {
							btm = BitmapFactory.decodeFileDescriptor(is.getFD(),
									null, options);
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Falls back to the bitmap in the "data" extra that cropImage asked for.
				if (btm == null) {
					Bundle extras = data.getExtras();

					if (extras != null && extras.get("data") != null) {
						btm = (Bitmap) extras.get("data");
					}
				}
				// If neither source gave a bitmap, the request ends with no call to Lua.
				if (btm == null) {
					break;
				}
				ByteArrayOutputStream iconBytes = new ByteArrayOutputStream();
				// Encodes as JPEG at quality 80, then to a string with Utils.toHexString so it can
				// go through the Lua bridge.
				btm.compress(Bitmap.CompressFormat.JPEG, 80, iconBytes);
				byte[] iconByte = iconBytes.toByteArray();
				System.out.println("取得最终的Lenth:" + iconByte.length);
				// Lua is called on the GL thread, and the handle is released afterwards, so each
				// getUserPic needs a fresh callback.
				final String picData = Utils.toHexString(iconByte);
				((Cocos2dxActivity) m_activity).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
								m_callback, picData);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(m_callback);
					}
				});
				break;
			}
		}
	}

}
