// Stand-in for ShangTangSticker: the maker's camera/filter/landmark library (not served).
package com.cyranor.filter.glfilter.stickers.bean;

import com.cyranor.filter.glfilter.resourcest.FaceMode;

/** A face sticker: its face model description. */
public class ShangTangSticker {
    public FaceMode faceMode;
}
