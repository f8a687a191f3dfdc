/*
 * Robolectric tests for the photo picker reached through JsbGame.getPhoto with callback 77. A
 * two-item dialog picks camera or gallery, the picture goes to a 300x300 crop, and the crop
 * reaches Lua as JPEG hex in the Cocos2dxLuaJavaBridge log. Results are fed back through the
 * shadow activity's receiveResult, which reaches AppActivity's onActivityResult and so JniCommon.
 * The crop answers covered are a bitmap extra, a file URI, and a content URI with or without a
 * bitmap.
 */
package com.games.GameLibLua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The photo from the camera or the gallery, through the started AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	private AppActivity activity;

	@Before
	public void askForAPhoto() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Every test starts from the dialog this call opens, once the looper has run the posted
		// show.
		JsbGame.getPhoto(77);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void choose(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is the camera and item 1 the gallery, as the tests that use them show.
		assertEquals("图片来源", shadowOf(dialog).getTitle());
		assertArrayEquals(new CharSequence[] { "拍照", "相册" }, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(item);
	}

	/** The crop request that follows the picture, checked as 300x300. */
	private IntentForResult cropRequest() {
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Both sides must be 300, the size Lua receives.
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
		assertEquals(300, crop.intent.getIntExtra("outputY", 0));
		return crop;
	}

	private static String luaAnswer() {
		// Only the first line under the bridge tag is read, so each test expects a single answer
		// to Lua.
		return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").get(0).msg;
	}

	@Test
	public void cameraPhotoIsCroppedAndReachesLuaAsJpegHex() {
		choose(0);
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes to this URI, and the crop must then read the same one.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera result carries no data, since the picture is at EXTRA_OUTPUT.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

		IntentForResult crop = cropRequest();
		assertEquals(photo, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// This crop answers with a bitmap in the data extra.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		shadowOf(Looper.getMainLooper()).idle();
		// FFD8FF is the start of a JPEG, so the bitmap was encoded as JPEG before being sent as
		// hex.
		assertTrue(luaAnswer(), luaAnswer().startsWith("call 77 FFD8FF"));
	}

	/** The crop request for a picture picked from the gallery. */
	private IntentForResult galleryCropRequest() {
		choose(1);
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.intent.action.GET_CONTENT", gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		// The crop must receive exactly the URI the gallery returned.
		Uri picture = Uri.parse("content://media/external/images/media/12");
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));

		IntentForResult crop = cropRequest();
		assertEquals(picture, crop.intent.getData());
		return crop;
	}

	@Test
	public void galleryPictureIsCroppedFromTheFileTheCropWrites() throws Exception {
		IntentForResult crop = galleryCropRequest();
		File file = new File(activity.getCacheDir(), "crop.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Written as PNG, so the JPEG answer shows the file was decoded and re-encoded, not
			// copied.
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A file URI points at the crop output, which is read from disk.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(luaAnswer(), luaAnswer().startsWith("call 77 FFD8FF"));
	}

	@Test
	public void cropThatIsNoFileFallsBackToItsBitmapOrAnswersNothing() {
		IntentForResult crop = galleryCropRequest();
		Uri cropped = Uri.parse("content://com.android.gallery3d.crop/12");
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(cropped));
		shadowOf(Looper.getMainLooper()).idle();
		// A content URI with no bitmap extra gives Lua no answer at all.
		assertTrue(ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").isEmpty());

		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The same URI with a bitmap extra falls back to that bitmap.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().setData(cropped).putExtra("data", bitmap));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(luaAnswer(), luaAnswer().startsWith("call 77 FFD8FF"));
	}
}
