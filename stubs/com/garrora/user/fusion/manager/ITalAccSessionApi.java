// Stand-in for ITalAccSessionApi: the maker's account SDK (not served).
package com.garrora.user.fusion.manager;

public class ITalAccSessionApi {
}
