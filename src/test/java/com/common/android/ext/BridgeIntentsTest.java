/*
 * Robolectric tests of the intents the bridge starts: web, mail and store links, mail and app
 * shares that carry files, the store prompt when a share app is missing, the share result sent to
 * Unity, media scanning and the contact mail. The helpers pop started intents from the activity's
 * shadow. They check that file content leaves the app only as granted provider URIs whose bytes
 * read back exactly.
 */
package com.common.android.ext;

import static com.zenbevio.game.TestSupport.unityMessages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BridgeIntentsTest extends BridgeTest
{
	/**
	 * The store link the bridge appends to shared mail text after a newline.
	 */
	private static final String LINK = "\nplay.google.com/store/apps/details?id=com.zenbevio.game";

	private Intent started()
	{
		// Pops the most recently started intent, or returns null when none is left.
		return shadowOf(game).getNextStartedActivity();
	}

	/**
	 * The chooser started for a share result, checked, and the intent that it offers.
	 */
	private Intent sharedForResult(String title)
	{
		ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
		// Share choosers are started for a result under this code; shareResultReachesUnity shows
		// that only a result with this code reaches Unity.
		assertEquals(161, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		assertEquals(title, chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static Uri stream(Intent send)
	{
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	private byte[] read(Uri uri) throws IOException
	{
		// Opening through the content resolver goes to the provider named by the URI's authority,
		// so the provider's own open method is what gets tested.
		try (InputStream in = game.getContentResolver().openInputStream(uri)) {
			return in.readAllBytes();
		}
	}

	/**
	 * Files leave the app as content URIs of MkFileProvider with a read grant; file:// URIs throw
	 * FileUriExposedException from Android 7 on.
	 */
	private void assertGrantedContent(byte[] expected, Intent send) throws IOException
	{
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("com.zenbevio.game.MkFileProvider", stream(send).getAuthority());
		assertArrayEquals(expected, read(stream(send)));
	}

	@Test
	public void urlMailAndStoreLinks()
	{
		// An empty URL starts nothing.
		bridge.openUrl("");
		assertNull(started());
		bridge.openUrl("https://zenbevio.com/help");
		assertEquals("https://zenbevio.com/help", started().getDataString());

		bridge.sendMailByIntent("Hi", "Body");
		Intent chooser = started();
		assertEquals("Send mail with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("plain/text", mail.getType());
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));

		bridge.go2MarketDetail("com.other.game");
		assertEquals("market://details?id=com.other.game", started().getDataString());
		// rating() opens the same kind of store page for this game's own package.
		SystemFunction.getInstance().rating();
		assertEquals("market://details?id=com.zenbevio.game", started().getDataString());

		// After setup with platform code 33, both links become web URLs of the other store with
		// showAll=1.
		SystemFunction.setup(game, 33);
		bridge.go2MarketDetail("com.other.game");
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.other.game&showAll=1", started().getDataString());
		SystemFunction.getInstance().rating();
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.zenbevio.game&showAll=1", started().getDataString());
	}

	@Test
	public void mailWithAnAssetAFileOrPictureData() throws IOException
	{
		bridge.sendEmailAndAssetPic("Look", "My room", "share/pic.png");
		Intent asset = sharedForResult("Send mail with");
		assertEquals("My room" + LINK, asset.getStringExtra(Intent.EXTRA_TEXT));
		// Assets are shared through AssetContentProvider, with the asset path as the URI path, and
		// reading it back must give the asset's exact bytes.
		assertEquals("content://com.zenbevio.game.AssetContentProvider/share/pic.png", stream(asset).toString());
		try (InputStream in = game.getAssets().open("share/pic.png")) {
			assertArrayEquals(in.readAllBytes(), read(stream(asset)));
		}

		byte[] picture = "picture".getBytes(StandardCharsets.UTF_8);
		File room = new File(game.getCacheDir(), "room.png");
		Files.write(room.toPath(), picture);
		// A file on disk and raw bytes both leave through MkFileProvider, which
		// assertGrantedContent checks.
		bridge.sendEmailAndFilePic("Look", "My room", room.getPath());
		Intent file = sharedForResult("Send mail with");
		assertEquals("Look", file.getStringExtra(Intent.EXTRA_SUBJECT));
		assertGrantedContent(picture, file);

		bridge.sendEmailAndPicData("Look", "My room", picture);
		assertGrantedContent(picture, sharedForResult("Send mail with"));
		// The raw bytes are first written to share/share.jpg under external storage and shared
		// from there.
		File shareJpg = new File(Environment.getExternalStorageDirectory(), "share/share.jpg");
		assertArrayEquals(picture, Files.readAllBytes(shareJpg.toPath()));
	}

	@Test
	public void sharesGoToInstalledAppsThroughTheFileProvider() throws IOException
	{
		// Installing these packages in the shadow package manager makes each share go straight to
		// a chooser instead of the store prompt.
		for (String app : new String[] {"com.instagram.android", "com.facebook.katana", "com.google.android.apps.messaging", "com.twitter.android"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			shadowOf(game.getPackageManager()).installPackage(info);
		}
		File video = new File(game.getCacheDir(), "clip.mp4");
		Files.write(video.toPath(), "video".getBytes(StandardCharsets.UTF_8));
		byte[] image = "image".getBytes(StandardCharsets.UTF_8);

		bridge.sendImageToInstagram("d", image);
		bridge.sendImageToFacebook("d", image);
		bridge.sendImageToMessage("d", image);
		bridge.sendImageToTwitter("d", image);
		bridge.sendVideoToFacebook("d", video.getPath());
		bridge.sendVideoToMessage("d", video.getPath());
		// The shares started four images and then two videos; started() pops the newest first, so
		// the two videos lead.
		String[] expected = {"video", "video", "image", "image", "image", "image"};
		for (String content : expected) {
			Intent chooser = started();
			assertEquals("Share to", chooser.getStringExtra(Intent.EXTRA_TITLE));
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(content + "/*", send.getType());
			assertGrantedContent(content.getBytes(StandardCharsets.UTF_8), send);
		}
	}

	@Test
	public void shareWithoutTheAppOffersTheStore()
	{
		// The target app is not installed in this test, so the bridge asks first and then sends
		// the player to that app's store page.
		bridge.sendImageToInstagram("d", new byte[] {1});
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("No Instagram detected. Go to download now?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.instagram.android", started().getDataString());
	}

	@Test
	public void shareResultReachesUnity()
	{
		bridge.setGameObjectName("ShareButton");
		bridge.sendEmailAndAssetPic("Look", "My room", "share/pic.png");
		ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
		// Clearing the log drops earlier output, so unityMessages() sees only what the result
		// causes.
		ShadowLog.clear();
		// A result under another request code is ignored, and only the chooser's own result sends
		// the success message to the named object.
		bridge.handleActivityResult(7, Activity.RESULT_OK, null);
		assertEquals(Collections.emptyList(), unityMessages());
		// receiveResult delivers the result for the chooser's intent, and so with its request
		// code.
		shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertEquals(Collections.singletonList("ShareButton OnShareSuccessed {\"share_type\":\"0\"}"), unityMessages());
	}

	@Test
	public void mediaScanAndContactUs()
	{
		// The path goes out as a file URI in a media-scanner broadcast sent from the application.
		bridge.refreshDCIM("/sdcard/DCIM/shot.png");
		Intent scan = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file:///sdcard/DCIM/shot.png", scan.getDataString());

		// The contact mail's text lists the app name, device model, Android release and app
		// version, which the test builds from the same Build fields.
		SystemFunction.getInstance().contactUs();
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"support@zenbevio.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Please tell us what happened:\n\n\nApp Name:Zenbevio\nDevice:" + android.os.Build.MODEL
				+ "\nAndroid Version:" + android.os.Build.VERSION.RELEASE + "\nApp Version:1.0\n", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
