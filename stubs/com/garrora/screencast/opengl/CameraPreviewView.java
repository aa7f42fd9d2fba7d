// Stand-in for CameraPreviewView: the maker's screencast SDK (not served).
package com.garrora.screencast.opengl;

public class CameraPreviewView {
}
