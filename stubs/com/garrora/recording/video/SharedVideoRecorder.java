// Stand-in for SharedVideoRecorder: the maker's recording SDK (not served).
package com.garrora.recording.video;

public class SharedVideoRecorder {
}
