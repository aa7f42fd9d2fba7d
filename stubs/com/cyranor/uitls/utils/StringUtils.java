// Stand-in for StringUtils: the maker's camera/filter/landmark library (not served).
package com.cyranor.uitls.utils;

public class StringUtils {
}
