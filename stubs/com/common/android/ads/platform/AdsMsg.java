/*
 * Stand-in for the ads SDK, which is not part of this project: it only records that ad events are off.
 */
package com.common.android.ads.platform;

import android.util.Log;

public class AdsMsg
{
	public static void disableAdsEvent()
	{
		Log.i("AdsMsg", "ads events disabled");
	}
}
