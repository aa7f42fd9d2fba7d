// Stand-in for AnimConfig: Tencent animplayer (not served). A video-animation renderer: plain stand-in.
package com.tencent.qgame.animplayer;

/** Description of an animation file. */
public class AnimConfig {
    public int width;
    public int height;
    public int videoWidth;
    public int videoHeight;
    public int fps;
    public int totalFrames;
    public boolean isMix;
}
