// Stand-in for PcmDataEncodeThread: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

public interface PcmDataEncodeThread {
}
