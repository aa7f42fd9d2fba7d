// Stand-in for HybridWebOpenReq: the maker's hybrid web SDK (not served).
package com.garrora.evrirex.hybrid.net.request;

public class HybridWebOpenReq {
}
