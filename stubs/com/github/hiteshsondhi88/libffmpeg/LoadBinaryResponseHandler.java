/*
 * Part of the libffmpeg replacement (see FFmpeg): callers override the answers they want.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler
{
	public void onFailure() {}
}
