/*
 * Stand-in for the news service's listener (see NewsBlast).
 */
package com.common.android.newsblast;

public interface NewsBlastListener
{
	void onMessage(NewsBean bean);

	void onClose();

	void onRedirectAndClose();

	void onError(ErrorCode code);
}
