package com.xyz.masalabox.fragments.dailymenu.dynamicimage;

import android.content.Context;

import java.io.File;

/**
 * Maps an image URL to a file in the app's cache folder.
 */
public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    /**
     * The file need not exist yet; the caller downloads into it.
     */
    public File getFile(String url) {
        // The file is named by the URL's hashCode, so two URLs with equal hashes share one file.
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }
}
