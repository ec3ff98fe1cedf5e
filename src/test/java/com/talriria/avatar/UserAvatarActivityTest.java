/*
 * Drives the avatar flow as Unity would: PhotoPicker starts UserAvatarActivity, and the test
 * builds that activity from the started intent, picks a dialog item and feeds back the camera or
 * gallery result. It then checks the avatar file and the message Unity gets.
 */
package com.talriria.avatar;

import static com.zenbevio.game.TestSupport.unityMessages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.common.android.utils.MkFileProvider;
import com.zenbevio.game.TestSupport;
import com.zenbevio.game.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserAvatarActivityTest
{
	private UnityPlayerActivity game;
	private File avatar;
	private UserAvatarActivity avatarActivity;

	@Before
	public void startGame() throws Exception
	{
		game = TestSupport.startGame().get();
		// The target lies in the app's files directory, where the camera's write through the
		// provider lands.
		avatar = new File(game.getFilesDir(), "avatar.png");
		// Clears the startup logs so unityMessages() lists only this test's results.
		ShadowLog.clear();
	}

	/**
	 * The avatar activity that Unity's call starts, with the player's choice made in its dialog.
	 */
	private ShadowActivity.IntentForResult choose(int item)
	{
		PhotoPicker.Instance(game).SettingAvaterFormMobile("Avatar", "OnPhoto", avatar.getPath());
		Intent intent = shadowOf(game).getNextStartedActivity();
		// setup() runs create, start and resume, so the chooser dialog is already showing.
		avatarActivity = Robolectric.buildActivity(UserAvatarActivity.class, intent).setup().get();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The intent and request code of whatever the chosen item started.
		return shadowOf(avatarActivity).getNextStartedActivityForResult();
	}

	@Test
	public void pickedPictureIsWrittenToTheFile() throws Exception
	{
		// With no function name, PhotoPicker starts nothing.
		PhotoPicker.Instance(game).SettingAvaterFormMobile("Avatar", null, avatar.getPath());
		assertNull(shadowOf(game).getNextStartedActivity());

		ShadowActivity.IntentForResult pick = choose(1);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picture = new File(game.getCacheDir(), "picked.png");
		byte[] image;
		try (InputStream in = game.getAssets().open("share/pic.png")) {
			image = in.readAllBytes();
		}
		Files.write(picture.toPath(), image);
		// The picked image comes back as a MkFileProvider URI, which copyPicture reads through the
		// content resolver.
		Uri uri = MkFileProvider.getUriForFile(game, "com.zenbevio.game.MkFileProvider", picture);

		shadowOf(avatarActivity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertArrayEquals(image, Files.readAllBytes(avatar.toPath()));
		assertEquals(Collections.singletonList("Avatar OnPhoto eResult_Success"), unityMessages());
		// finishWith has both sent the message and called finish.
		assertTrue(avatarActivity.isFinishing());
	}

	@Test
	public void photoFromTheCameraOrACancel() throws Exception
	{
		ShadowActivity.IntentForResult camera = choose(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Acting as the camera app: the write goes through MkFileProvider.openFile to the avatar
		// path.
		try (OutputStream out = game.getContentResolver().openOutputStream(output)) {
			out.write(new byte[] {1, 2, 3});
		}
		// The camera result carries no data; success comes only from the file now having three
		// bytes.
		shadowOf(avatarActivity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(avatar.toPath()));

		// choose starts a fresh avatar activity; a cancelled pick ends as eResult_Cancel, and both
		// results arrive in order.
		ShadowActivity.IntentForResult cancelled = choose(1);
		shadowOf(avatarActivity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
		assertEquals(java.util.Arrays.asList("Avatar OnPhoto eResult_Success", "Avatar OnPhoto eResult_Cancel"), unityMessages());
	}
}
