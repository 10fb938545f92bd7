package com.sohu.blog.lzn1007.WatermelonProber;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
