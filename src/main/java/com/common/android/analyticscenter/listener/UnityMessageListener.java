/*
 * The game implements it, and MkSDK.setUnityMessageListener hands the implementation to the
 * bridge.
 */
package com.common.android.analyticscenter.listener;

/**
 * Carries a message from the SDK to a Unity object's method.
 */
public interface UnityMessageListener
{
	void sendMessage(String gameObjectName, String methodName, String message);
}
