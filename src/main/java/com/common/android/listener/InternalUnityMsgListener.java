package com.common.android.listener;

import com.common.android.analyticscenter.listener.UnityMessageListener;

/**
 * The bridge's older name for UnityMessageListener.
 */
public interface InternalUnityMsgListener extends UnityMessageListener
{
}
