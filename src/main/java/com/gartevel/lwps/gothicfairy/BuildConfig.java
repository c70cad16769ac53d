package com.gartevel.lwps.gothicfairy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
