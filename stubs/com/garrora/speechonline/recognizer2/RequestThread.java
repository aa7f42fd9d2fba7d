// Stand-in for RequestThread: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

public interface RequestThread {
}
