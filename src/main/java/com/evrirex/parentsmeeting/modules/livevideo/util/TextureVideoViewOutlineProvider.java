package com.evrirex.parentsmeeting.modules.livevideo.util;

public class TextureVideoViewOutlineProvider {

    public TextureVideoViewOutlineProvider(int p0) {
    }

    public TextureVideoViewOutlineProvider(float p0) {
    }
}
