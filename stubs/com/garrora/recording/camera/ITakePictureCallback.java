// Stand-in for ITakePictureCallback: the maker's recording SDK (not served).
package com.garrora.recording.camera;

public interface ITakePictureCallback {
}
