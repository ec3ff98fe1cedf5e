/*
 * Robolectric tests of the bridge's dialogs and toasts: one news dialog at a time, the rating
 * dialog's buttons, store links and stored flag, a plain alert, and the more-games notice. Each
 * button click is followed by idling the main looper, so posted work such as dismissals and
 * activity starts has run before the asserts.
 */
package com.common.android.ext;

import static com.zenbevio.game.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeDialogsTest extends BridgeTest
{
	private static AlertDialog shownDialog()
	{
		// Fails if the latest dialog is already closed, so callers never check a stale one.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newsBlastShowsOneAtATime()
	{
		bridge.doNewsBlast();
		AlertDialog news = shownDialog();
		// A second call while the news dialog shows creates no new one; once the positive button
		// closes it, the next call does.
		bridge.doNewsBlast();
		assertSame(news, ShadowAlertDialog.getLatestDialog());
		click(news, DialogInterface.BUTTON_POSITIVE);
		bridge.doNewsBlast();
		assertNotSame(news, shownDialog());
	}

	@Test
	public void rateDialogRatesOpensTheStoreAndSendsTheEvent()
	{
		assertFalse(bridge.isRated());
		bridge.rateUs();
		AlertDialog rate = shownDialog();
		assertEquals(game.getString(com.zenbevio.game.R.string.str_rate_msg), ((TextView) shadowOf(rate).getView()).getText().toString());
		assertEquals("Later", rate.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		click(rate, DialogInterface.BUTTON_POSITIVE);
		// The positive button opens the store page for this package, logs a grading OK event and
		// marks the app rated.
		assertEquals("market://details?id=com.zenbevio.game", shadowOf(game).getNextStartedActivity().getDataString());
		assertTrue(logs("AnalyticsCenter").contains("event app/grading/OK/-1"));

		// the flag is stored: a new SystemFunction reads it back
		SystemFunction.getInstance().destroy();
		SystemFunction.getInstance(game);
		assertTrue(bridge.isRated());
	}

	@Test
	public void rateDialogLaterDismissAndSwitchedOff()
	{
		bridge.rateUs();
		click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(logs("AnalyticsCenter").contains("event app/grading/Cancel/-1"));
		// Later logs a Cancel event and starts no activity.
		assertNull(shadowOf(game).getNextStartedActivity());

		bridge.rateUs();
		AlertDialog rate = shownDialog();
		// dissmissRateUs closes the showing dialog from outside.
		bridge.dissmissRateUs();
		assertFalse(rate.isShowing());

		// After setup with platform code 33 and the dialog switched off, rateUs goes straight to
		// the other store's page without a new dialog and still marks the app rated.
		SystemFunction.setup(game, 33);
		bridge.setNeedRateUsDlg(false);
		bridge.rateUs();
		assertEquals("https://www.amazon.com/gp/mas/dl/android?p=com.zenbevio.game", shadowOf(game).getNextStartedActivity().getDataString());
		assertSame(rate, ShadowAlertDialog.getLatestDialog());
		assertTrue(bridge.isRated());
	}

	@Test
	public void alertToastAndMoreGames()
	{
		bridge.popAlertDialog("Saved");
		AlertDialog alert = shownDialog();
		assertEquals("Saved", shadowOf(alert).getMessage().toString());
		// Back cannot cancel the alert, so only its positive button closes it.
		assertFalse(shadowOf(alert).isCancelable());
		click(alert, DialogInterface.BUTTON_POSITIVE);
		assertFalse(alert.isShowing());

		bridge.makeToast("Hello");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());

		bridge.showMoreGame();
		// showMoreGame shows a notice naming MGAT_BOUNCE instead of opening a store.
		assertEquals("More games (MGAT_BOUNCE)", shadowOf(shownDialog()).getMessage().toString());
	}
}
