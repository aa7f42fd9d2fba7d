// Stand-in for CameraMeasureFrameLayout: the maker's camera/filter/landmark library (not served).
package com.cyranor.camera.widget;

public class CameraMeasureFrameLayout {
}
