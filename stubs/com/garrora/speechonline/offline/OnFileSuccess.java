// Stand-in for OnFileSuccess: the maker's online speech SDK (not served).
package com.garrora.speechonline.offline;

public interface OnFileSuccess {
}
