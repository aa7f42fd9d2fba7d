// Stand-in for OpenGLUtils: the maker's camera/filter/landmark library (not served).
package com.cyranor.filter.glfilter.utils;

public class OpenGLUtils {
}
