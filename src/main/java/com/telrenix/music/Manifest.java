/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.telrenix.music;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "free.music.album.permission.C2D_MESSAGE";
    }
}
