/*
 * Keeps one disk cache of sprite bitmaps, keyed by resource ID. The first getInstance call builds
 * the cache and then writes a private marker file. cacheIsCreated later checks for that file, and
 * enoughSpace tests free space against the same size limit. addSpriteToCache fills the cache
 * through a SpriteReader, and getSprite reads entries back by key.
 */
package com.renronia.stickman.Utilities.DiskCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.ContextProvider;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CacheFacade {

  private static final String CACHE_CREATED = "ff";
  /**
   * Size limit of 15 MB (15,728,640 bytes), shared by the cache and the free-space check.
   */
  private static final int CACHE_SIZE = 1024 * 1024 * 15;
  private static final String CACHE_NAME = "figure_animations";
  private DiskLruImageCache cache;
  private static CacheFacade instance;

  /**
   * Errors from cache creation are only printed, so the instance is still kept and returned.
   */
  private CacheFacade() {
    try {
      createCache();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lazily builds the single instance on the first call and returns that same one afterwards.
   */
  public static CacheFacade getInstance() {
    if (instance == null) {
      instance = new CacheFacade();
    }
    return instance;
  }

  private void createCache() throws Exception {
    cache = new DiskLruImageCache(ContextProvider.getContext(), CACHE_NAME,
        CACHE_SIZE, Bitmap.CompressFormat.PNG, 100);
    String content = "cache created";
    // The marker is written only after the cache constructor returns, so its presence means
    // construction got that far at least once.
    FileOutputStream fos = ContextProvider.getContext().openFileOutput(CACHE_CREATED, Context.MODE_PRIVATE);
    fos.write(content.getBytes());
    fos.close();
  }

  public void addSpriteToCache(List<AnimationData> spritesList,
                               SpriteReader spriteReader) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inScaled = false;
    options.inJustDecodeBounds = false;
    for (AnimationData data : spritesList) {
      String key = String.valueOf(data.resourceID);
      // The key is the decimal resource ID, and entries already present are skipped, so repeating
      // a call with the same list loads nothing new.
      if (!cache.containsKey(key)) {
        Bitmap sprite = spriteReader.loadSprite(ContextProvider.getContext(),
                                                data.resourceID);
        try {
          cache.put(key, sprite);
        } catch (IOException e) {
          // Tries once more on IOException; a second failure is printed and the sprite is left
          // out.
          try {
            cache.put(key, sprite);
          } catch (IOException e1) {
            e1.printStackTrace();
          }
        } catch (IllegalStateException e) {
          e.printStackTrace();
        }
        // Recycled after the put attempts, whether or not they succeeded, to free the decoded
        // pixels.
        sprite.recycle();
        System.gc();
      }
    }
  }

  public Bitmap getSprite(String key) {
    return cache.getBitmap(key);
  }

  static public boolean enoughSpace(Context c) {
    return DiskLruImageCache.isThereEnoughSpace(c, CACHE_SIZE);
  }

  /**
   * Only a missing marker file yields false; any other read error still returns true.
   */
  static public boolean cacheIsCreated(Context c) {
    try {
      FileInputStream marker = c.openFileInput(CACHE_CREATED);
      marker.close();
    } catch (FileNotFoundException e) {
      return false;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return true;
  }
}
