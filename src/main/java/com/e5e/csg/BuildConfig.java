package com.e5e.csg;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
