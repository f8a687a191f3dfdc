/*
 * Robolectric tests for voice recording and playback driven through JsbGame, checked by the Lua
 * callbacks logged under the Cocos2dxLuaJavaBridge tag. Each test starts AppActivity with a
 * MediaPlayer shadow that reports 1000 ms media and throws in invalid states. The recorder shadow
 * writes no audio, so speak writes bytes into Mic's record file by reflection. Recordings reach
 * Lua as upper-case hex, and playbacks answer with their chair when they end.
 */
package com.games.GameLibLua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;

/** Voice record and playback, through the started AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class MicTest {
	private static final byte[] VOICE = { '#', '!', 'A', 'M', 'R', '\n', 0x3C, (byte) 0xFF };

	@Before
	public void start() {
		// Every source reports a 1000 ms duration and no preparation delay, which is why a
		// playback ends after idling 1000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Calls in a state the player refuses throw, as on a device.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	/** What Lua's callbacks were handed, as "id text". */
	private static List<String> luaCalls() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			// Only messages starting "call " are callbacks, and the 5-character prefix is cut, so
			// "call 57 3" gives "57 3".
			if (item.msg.startsWith("call ")) {
				calls.add(item.msg.substring(5));
			}
		}
		return calls;
	}

	private static void idle(int milliseconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
	}

	/** Robolectric's MediaRecorder writes no audio: the bytes the microphone would have recorded. */
	private static void speak(byte[] voice) throws Exception {
		// The path is a private static field of Mic, read by reflection. Renaming that field
		// breaks this helper.
		Field recordPath = Mic.class.getDeclaredField("mRecordPath");
		recordPath.setAccessible(true);
		try (FileOutputStream out = new FileOutputStream((String) recordPath.get(null))) {
			out.write(voice);
		}
	}

	@Test
	public void recordingReachesLuaAsHex() throws Exception {
		assertTrue(JsbGame.startMIC());
		// A second start while recording is refused with false.
		assertFalse(JsbGame.startMIC());
		speak(VOICE);
		// Mic times the recording by the wall clock.
		Thread.sleep(600);
		JsbGame.stopMIC(41);
		idle(0);
		// The expected text is callback 41, then VOICE as two upper-case hex digits per byte. For
		// example, '#' gives 23 and (byte) 0xFF gives FF.
		assertEquals(List.of("41 2321414D520A3CFF"), luaCalls());
	}

	@Test
	public void stopTooSoonOrWithoutRecordingAnswersEmpty() throws Exception {
		assertTrue(JsbGame.startMIC());
		speak(VOICE);
		// Stopped at once, without the 600 ms wait above, so 42 answers empty. 43 has no recording
		// at all.
		JsbGame.stopMIC(42);
		idle(0);
		JsbGame.stopMIC(43);
		idle(0);
		assertEquals(List.of("42 ", "43 "), luaCalls());
	}

	@Test
	public void playbackEndAnswersWithTheChair() {
		// The arguments are chair 3, the hex, its byte count 8 (16 digits / 2) and callback 57.
		// The answer waits for playback to end, so nothing is logged at idle 0.
		JsbGame.recieveMIC(3, "2321414D520A3CFF", 8, 57);
		idle(0);
		assertEquals(List.of(), luaCalls());
		idle(1000);
		assertEquals(List.of("57 3"), luaCalls());

		// A second message while the first is still preparing plays instead of it.
		JsbGame.recieveMIC(4, "2321414D520A3CFF", 8, 58);
		// Chair 6 replaces chair 4 while 4 is still preparing, so only 59 with chair 6 is
		// answered.
		JsbGame.recieveMIC(6, "2321414D520A3CFF", 8, 59);
		idle(1000);
		assertEquals(List.of("57 3", "59 6"), luaCalls());
	}

	@Test
	public void newRecordingStopsPlaybackAndAnswersIt() {
		JsbGame.recieveMIC(5, "2321414D520A3CFF", 8, 58);
		idle(100);
		// Starting to record ends chair 5's playback and answers its callback 58 at once.
		assertTrue(JsbGame.startMIC());
		idle(0);
		assertEquals(List.of("58 5"), luaCalls());
		// Ends the recording so it does not carry over. The answer to callback 0 is not checked.
		JsbGame.stopMIC(0);
		idle(0);
	}
}
