// Stand-in for CameraXController: the maker's camera/filter/landmark library (not served).
package com.cyranor.camera.camera;

public class CameraXController {
}
