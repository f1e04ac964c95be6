package com.bravalix.bubbleshoot;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
