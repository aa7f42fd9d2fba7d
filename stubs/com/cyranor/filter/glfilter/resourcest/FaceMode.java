// Stand-in for FaceMode: the maker's camera/filter/landmark library (not served).
package com.cyranor.filter.glfilter.resourcest;

public class FaceMode {
}
