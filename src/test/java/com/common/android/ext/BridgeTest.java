/*
 * Before each test, starts the game activity through TestSupport and takes the bridge instance
 * that the startup created.
 */
package com.common.android.ext;

import com.zenbevio.game.TestSupport;
import com.zenbevio.game.UnityPlayerActivity;

import org.junit.Before;

/**
 * The bridge as Unity finds it once the game has started.
 */
public abstract class BridgeTest
{
	protected UnityPlayerActivity game;
	protected InternalInterfaceManager bridge;

	@Before
	public void startGame() throws Exception
	{
		game = TestSupport.startGame().get();
		bridge = InternalInterfaceManager.instance;
	}
}
