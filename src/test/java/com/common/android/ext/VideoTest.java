/*
 * Tests avi2Mp4 end to end and needs an ffmpeg executable on the PATH. It makes a real short AVI,
 * converts it through the bridge and waits for the Unity message. It then checks that the output
 * is an MP4 and that an overlapping second call was dropped.
 */
package com.common.android.ext;

import static com.zenbevio.game.TestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends BridgeTest
{
	@Test
	public void aviBecomesMp4AndUnityIsTold() throws Exception
	{
		File dir = Files.createTempDirectory("video").toFile();
		File avi = new File(dir, "in.avi");
		File mp4 = new File(dir, "out.mp4");
		// lavfi's testsrc generates 0.5 s of 64x48 frames at 10 fps, so no input file is needed.
		Process maker = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=0.5:size=64x48:rate=10", avi.getPath())
				.inheritIO().start();
		assertEquals(0, maker.waitFor());

		bridge.setGameObjectNameForVideo("Recorder");
		ShadowLog.clear();
		bridge.avi2Mp4(avi.getPath(), mp4.getPath());
		// a second call while the first runs is dropped
		bridge.avi2Mp4(avi.getPath(), new File(dir, "second.mp4").getPath());
		List<String> messages = unityMessages();
		// Polls for up to 60 s, idling the main looper each round so that work posted to the main
		// thread can deliver the message.
		for (long end = System.currentTimeMillis() + 60000; messages.isEmpty() && System.currentTimeMillis() < end; messages = unityMessages()) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Recorder execFFmpegBinaryFinish "));
		// Bytes 4 to 7 of an MP4 file hold the ftyp box type.
		assertEquals("ftyp", new String(Arrays.copyOfRange(Files.readAllBytes(mp4.toPath()), 4, 8), StandardCharsets.US_ASCII));
		assertFalse(new File(dir, "second.mp4").exists());
	}
}
