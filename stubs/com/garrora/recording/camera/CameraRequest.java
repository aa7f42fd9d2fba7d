// Stand-in for CameraRequest: the maker's recording SDK (not served).
package com.garrora.recording.camera;

public class CameraRequest {
}
