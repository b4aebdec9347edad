package com.dalrira.android.moving;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
