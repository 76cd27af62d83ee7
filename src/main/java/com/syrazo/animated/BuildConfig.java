package com.syrazo.animated;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
