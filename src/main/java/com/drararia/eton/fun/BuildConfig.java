package com.drararia.eton.fun;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
