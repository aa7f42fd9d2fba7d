// Stand-in for ModelInitCallback: the maker's speech SDK (not served).
package com.garrora.speech.offline;

public interface ModelInitCallback {
}
