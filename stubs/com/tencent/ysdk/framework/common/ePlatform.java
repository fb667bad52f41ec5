// Stand-in for YSDK's platform enum (sign-in and payment, not rebuilt): only the value the game reads.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None(0);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
