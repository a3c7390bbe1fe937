/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package com.renrafen.keyboard.skin.emoji.green_glass.newskin;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.renrafen.keyboard.skin.emoji.green_glass.newskin.permission.C2D_MESSAGE";
    }
}
