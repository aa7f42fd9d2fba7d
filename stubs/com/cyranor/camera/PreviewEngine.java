// Stand-in for PreviewEngine: the maker's camera/filter/landmark library (not served).
package com.cyranor.camera;

public class PreviewEngine {
}
