/*
 * Stand-in for the cross-promotion SDK's animations (see MoreGames).
 */
package com.common.android.moregame.moregameanimation;

public enum MoreGameAnimation
{
	MGAT_BOUNCE,
}
