// Stand-in for ScreenRecorder: the maker's screencast SDK (not served).
package com.garrora.screencast.sdk;

public class ScreenRecorder {
}
