// Stand-in for TalJsNativeParam: the maker's hybrid web SDK (not served).
package com.garrora.evrirex.hybrid.jsbridge;

public class TalJsNativeParam {
}
