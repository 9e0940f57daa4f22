package com.ixsavik.memorycleaner.speedbooster.memorybooster;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
