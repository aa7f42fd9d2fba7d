// Stand-in for TalAccApiCallBack: the maker's account SDK (not served).
package com.garrora.user.fusion.http;

public interface TalAccApiCallBack {
}
