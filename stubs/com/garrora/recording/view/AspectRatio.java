// Stand-in for AspectRatio: the maker's recording SDK (not served).
package com.garrora.recording.view;

public class AspectRatio {
}
