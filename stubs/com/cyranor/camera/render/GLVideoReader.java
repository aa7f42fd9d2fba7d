// Stand-in for GLVideoReader: the maker's camera/filter/landmark library (not served).
package com.cyranor.camera.render;

public class GLVideoReader {
}
