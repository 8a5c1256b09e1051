package com.app.roche;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
