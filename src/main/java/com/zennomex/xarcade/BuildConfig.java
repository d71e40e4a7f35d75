package com.zennomex.xarcade;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
