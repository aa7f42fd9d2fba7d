// Stand-in for AspectRatio: the maker's camera/filter/landmark library (not served).
package com.cyranor.camera.model;

public class AspectRatio {
}
