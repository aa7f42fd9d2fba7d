// Stand-in for TextureRotationUtils: the maker's camera/filter/landmark library (not served).
package com.cyranor.filter.glfilter.utils;

public class TextureRotationUtils {
}
