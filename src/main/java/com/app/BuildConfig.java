package com.app;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
