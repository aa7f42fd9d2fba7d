// Stand-in for OnFileSuccessDelegate: the maker's speech SDK (not served).
package com.garrora.speech.delegate;

public interface OnFileSuccessDelegate {
}
