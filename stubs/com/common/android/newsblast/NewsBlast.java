/*
 * Stand-in for the news service of the SDK's maker, which is not part of this project: a plain dialog
 * in place of news fetched from the server.
 */
package com.common.android.newsblast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class NewsBlast
{
	private final Activity activity;
	private final int platformCode;
	private NewsBlastListener listener;

	public NewsBlast(Activity activity, int platformCode)
	{
		this.activity = activity;
		this.platformCode = platformCode;
	}

	public void registerListener(NewsBlastListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Nothing is queued in this stand-in, so there is nothing to go on with.
	 */
	public void continueNews()
	{
	}

	public void doNewsBlast_always()
	{
		new AlertDialog.Builder(activity)
				.setMessage("News (platform " + platformCode + ")")
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						listener.onClose();
					}
				})
				.show();
		listener.onMessage(new NewsBean());
	}
}
