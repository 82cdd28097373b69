package com.beldezo.Coffee;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
