// Stand-in for XesAudioRecorderConfig: the maker's recording SDK (not served).
package com.garrora.recording.audio;

public class XesAudioRecorderConfig {
}
