// Stand-in for CameraTextureView: the maker's camera/filter/landmark library (not served).
package com.cyranor.camera.widget;

public class CameraTextureView {
}
