/*
 * Part of the libffmpeg replacement (see FFmpeg); the machine's ffmpeg runs everywhere, so it is not
 * thrown.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception
{
}
