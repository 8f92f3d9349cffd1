package com.ralveno.camera.photoeditor.overam;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
