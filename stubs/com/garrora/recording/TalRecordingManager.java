// Stand-in for TalRecordingManager: the maker's recording SDK (not served).
package com.garrora.recording;

public class TalRecordingManager {
}
