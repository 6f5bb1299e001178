/*
 * Int constants for screen orientation: 0 landscape, 1 portrait.
 */
package com.zy.game.sdk;

public class ZyOrientation {
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;
}
