/*
 * Overrides openAssetFile so the provider reads from the app's assets through AssetManager.
 */
package com.common.android.utils;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets: content://<package>.AssetContentProvider/<path in assets>.
 */
public class AssetContentProvider extends MkFileProvider
{
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		try {
			// getPath() begins with a slash, so dropping it turns /share/pic.png into the asset
			// path share/pic.png; the IOException becomes the one checked exception this override
			// may declare.
			return getContext().getAssets().openFd(uri.getPath().substring(1));
		} catch (IOException e) {
			throw new FileNotFoundException(uri + ": " + e.getMessage());
		}
	}
}
