/*
 * Part of the libffmpeg replacement (see FFmpeg): callers override the answers they want.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler
{
	public void onStart() {}

	public void onProgress(String message) {}

	public void onSuccess(String message) {}

	public void onFailure(String message) {}

	public void onFinish() {}
}
