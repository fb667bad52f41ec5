package com.tencent.tmgp.hsfish;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
