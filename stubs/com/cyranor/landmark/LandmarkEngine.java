// Stand-in for LandmarkEngine: the maker's camera/filter/landmark library (not served).
package com.cyranor.landmark;

public class LandmarkEngine {
}
