// Stand-in for ScreenRecordEncoder: the maker's screencast SDK (not served).
package com.garrora.screencast.opengl.record;

public class ScreenRecordEncoder {
}
