package com.midevik.wordsearch;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
