// Stand-in for CFunUtil: the maker's speech SDK (not served).
package com.garrora.speech.android;

public class CFunUtil {
}
