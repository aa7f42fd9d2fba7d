// Stand-in for ScaleType: Tencent animplayer (not served). A video-animation renderer: plain stand-in.
package com.tencent.qgame.animplayer.util;

/** How the animation is fitted into the view. */
public enum ScaleType {
    FIT_XY, FIT_CENTER, CENTER_CROP
}
