/*
 * Stand-in for the cross-promotion SDK, which is not part of this project: a plain dialog naming the
 * animation, in place of the maker's other games.
 */
package com.common.android.moregame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.common.android.moregame.moregameanimation.MoreGameAnimation;

public class MoreGames
{
	private final Context context;

	private MoreGames(Context context)
	{
		this.context = context;
	}

	public static MoreGames getInstance(Context context)
	{
		return new MoreGames(context);
	}

	public void show(int animation, DialogInterface.OnDismissListener listener)
	{
		new AlertDialog.Builder(context)
				.setMessage("More games (" + MoreGameAnimation.values()[animation] + ")")
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(listener)
				.show();
	}
}
