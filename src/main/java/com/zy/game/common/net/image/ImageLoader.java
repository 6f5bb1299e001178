/*
 * Loads images by url in two layers: fetchToDisk downloads to cacheDir/zy_images under the MD5 hex
 * of the url, and loadBitmap decodes that file. into shows the placeholder at once, loads on a new
 * thread and posts the bitmap or the error image back to the main looper; preload only fills the
 * disk cache. Nothing here expires cached files; a file that fails to decode is deleted, so the
 * next load downloads it again.
 */
package com.zy.game.common.net.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Loads images by url through a disk cache (cacheDir/zy_images/md5 of url) and the
 * network. Usage: ImageLoader.with(ctx).load(url).placeholder(id).error(id).into(view), or
 * .preload() to only fill the disk cache (e.g. the splash of the next start).
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private final File cacheDir;

    /**
     * The only state is this directory, so every instance from with() shares the same cache.
     */
    private ImageLoader(Context context) {
        this.cacheDir = new File(context.getCacheDir(), "zy_images");
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public Builder load(String url) {
        return new Builder(url);
    }

    public class Builder {
        private final String url;
        /**
         * 0 means no placeholder; any non-zero value is passed to setImageResource.
         */
        private int placeholderId;
        private int errorId;

        private Builder(String url) {
            this.url = url;
        }

        public Builder placeholder(int resId) {
            this.placeholderId = resId;
            return this;
        }

        public Builder error(int resId) {
            this.errorId = resId;
            return this;
        }

        public void into(final ImageView view) {
            // The placeholder is set even for an empty url, which then returns without loading
            // anything, leaving the placeholder shown.
            if (placeholderId != 0) {
                view.setImageResource(placeholderId);
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Download and decode block, so they run on this thread and only the view
                    // update goes to the main thread.
                    final Bitmap bitmap = loadBitmap(url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                view.setImageBitmap(bitmap);
                            } else if (errorId != 0) {
                                view.setImageResource(errorId);
                            }
                        }
                    });
                }
            }, TAG).start();
        }

        public void preload() {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetchToDisk(url);
                    } catch (Exception e) {
                        Log.w(TAG, "preload failed: " + url, e);
                    }
                }
            }, TAG).start();
        }
    }

    /** From the disk cache, else from the network; null when it fails or is not an image. */
    private Bitmap loadBitmap(String url) {
        try {
            File file = fetchToDisk(url);
            // decodeFile gives null for data that is not an image, e.g. an HTML page served with
            // status 200.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                file.delete();
                return null;
            }
            return bitmap;
        } catch (Exception e) {
            Log.w(TAG, "load failed: " + url, e);
            return null;
        }
    }

    /** Returns the cached file of the url, downloading it first when missing. */
    private File fetchToDisk(String url) throws Exception {
        File file = new File(cacheDir, md5(url));
        // Existence alone counts as a hit; the file's age or contents are not checked.
        if (file.exists()) {
            return file;
        }
        // The mkdirs result is ignored; a directory that cannot be created surfaces as
        // createTempFile throwing.
        cacheDir.mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200 fails the fetch, and nothing is written to the cache.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // Written to a temp file first so a half download is never taken for the image.
            File temp = File.createTempFile("img", ".tmp", cacheDir);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            // If the rename fails, the temp file is removed, so a failed fetch leaves no stray
            // files.
            if (!temp.renameTo(file)) {
                temp.delete();
                throw new IOException("Cannot write " + file);
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            // b & 0xff makes the byte unsigned, so -1 prints as "ff"; MD5's 16 bytes give a
            // 32-character file name.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
