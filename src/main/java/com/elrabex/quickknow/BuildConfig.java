package com.elrabex.quickknow;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
