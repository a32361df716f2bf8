package com.brametro.melon.tablet;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
