package com.evrirex.parentsmeeting.modules.livebusiness.util;

/**
 * The newer rooms' name for {@link com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider}:
 * rounds the corners of a video view, used with setClipToOutline(true).
 */
public class TextureVideoViewOutlineProvider extends com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider {

    public TextureVideoViewOutlineProvider(float radius) {
        super(radius);
    }
}
