package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class EmojiBean {
    public String text;
    public android.graphics.Bitmap name;
}
