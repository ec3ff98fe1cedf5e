/*
 * Replacement for the libffmpeg library, which no registry serves and whose binaries are built for
 * Android: it hands the work to the machine's ffmpeg program.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg
{
	private static FFmpeg instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean running;

	private FFmpeg()
	{
	}

	public static synchronized FFmpeg getInstance(Context context)
	{
		if (instance == null)
			instance = new FFmpeg();
		return instance;
	}

	private static Process start(String... arguments) throws IOException
	{
		List<String> command = new ArrayList<>();
		command.add("ffmpeg");
		command.addAll(Arrays.asList(arguments));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// ffmpeg reads keys from its input; it gets none.
		process.getOutputStream().close();
		return process;
	}

	/**
	 * Checks that the ffmpeg program runs.
	 */
	public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException
	{
		try {
			Process process = start("-version");
			process.getInputStream().transferTo(OutputStream.nullOutputStream());
			if (process.waitFor() == 0)
				return;
		} catch (IOException e) {
			// no program to run
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// In this stub, the handler hears only of failure, success is a silent return, and
		// FFmpegNotSupportedException is never thrown. The library's loadBinary instead reports
		// through the handler asynchronously and throws on a device it can't serve.
		handler.onFailure();
	}

	/**
	 * Runs ffmpeg with the arguments off the main thread and answers the handler on the main thread.
	 */
	public synchronized void execute(final String[] arguments, final ExecuteBinaryResponseHandler handler)
			throws FFmpegCommandAlreadyRunningException
	{
		if (running)
			throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is already running");
		running = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				mainHandler.post(new Runnable() { public void run() { handler.onStart(); } });
				final StringBuilder output = new StringBuilder();
				boolean success = false;
				try {
					Process process = start(arguments);
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					for (String line; (line = reader.readLine()) != null; ) {
						final String progress = line;
						output.append(line).append('\n');
						mainHandler.post(new Runnable() { public void run() { handler.onProgress(progress); } });
					}
					success = process.waitFor() == 0;
				} catch (IOException | InterruptedException e) {
					output.append(e);
				}
				running = false;
				final boolean succeeded = success;
				mainHandler.post(new Runnable() {
					public void run() {
						if (succeeded)
							handler.onSuccess(output.toString());
						else
							handler.onFailure(output.toString());
						handler.onFinish();
					}
				});
			}
		}).start();
	}
}
