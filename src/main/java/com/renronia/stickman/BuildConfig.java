package com.renronia.stickman;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
