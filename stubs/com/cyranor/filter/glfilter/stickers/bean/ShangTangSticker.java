// Stand-in for ShangTangSticker: the maker's camera/filter/landmark library (not served).
package com.cyranor.filter.glfilter.stickers.bean;

public class ShangTangSticker {
}
