/*
 * Part of the libffmpeg replacement (see FFmpeg).
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception
{
	public FFmpegCommandAlreadyRunningException(String message)
	{
		super(message);
	}
}
