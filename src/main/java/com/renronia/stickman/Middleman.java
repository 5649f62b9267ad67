package com.renronia.stickman;

import android.graphics.Bitmap;
import android.os.Handler;

//This class helps to pass data between classes
public class Middleman {
    /**
     * Set by Provider.initHandler; null until the worldManager_created broadcast arrives.
     */
    public static Handler handler;
    public static Bitmap couchLayer;
}
