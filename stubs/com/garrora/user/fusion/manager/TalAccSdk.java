// Stand-in for TalAccSdk: the maker's account SDK (not served).
package com.garrora.user.fusion.manager;

public class TalAccSdk {
}
