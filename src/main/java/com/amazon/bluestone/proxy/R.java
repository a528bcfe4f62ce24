package com.amazon.bluestone.proxy;

public final class R {
    public static final class attr {
    }
    public static final class xml {
        public static final int method_proxy=0x7f020000;
    }
}
