package com.renronia.stickman.Utilities.DiskCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Disk LRU cache of bitmaps, one compressed image per key, in the folder uniqueName under the
 * app's cache dir.
 */
public class DiskLruImageCache {
    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;
    private DiskLruCache diskCache;
    private Bitmap.CompressFormat compressFormat;
    private int quality;

    public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize,
                             Bitmap.CompressFormat compressFormat, int quality) throws IOException {
        diskCache = DiskLruCache.open(new File(context.getCacheDir(), uniqueName), APP_VERSION,
                VALUE_COUNT, diskCacheSize);
        this.compressFormat = compressFormat;
        this.quality = quality;
    }

    public void put(String key, Bitmap data) throws IOException {
        DiskLruCache.Editor editor = diskCache.edit(key);
        // null while another edit of the same key is in progress
        if (editor == null) {
            return;
        }
        OutputStream out = new BufferedOutputStream(editor.newOutputStream(0));
        boolean written;
        try {
            written = data.compress(compressFormat, quality, out);
        } finally {
            out.close();
        }
        if (written) {
            editor.commit();
            diskCache.flush();
        } else {
            editor.abort();
        }
    }

    /**
     * null when the key is absent or cannot be read.
     */
    public Bitmap getBitmap(String key) {
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(snapshot.getInputStream(0));
            } finally {
                snapshot.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean containsKey(String key) {
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot == null) {
                return false;
            }
            snapshot.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Whether the volume holding the app's cache dir has at least the given number of bytes free.
     */
    public static boolean isThereEnoughSpace(Context context, int bytes) {
        StatFs stat = new StatFs(context.getCacheDir().getPath());
        return stat.getAvailableBytes() >= bytes;
    }
}
