// Stand-in for ITalAccQuickLogInApi: the maker's account SDK (not served).
package com.garrora.user.fusion.manager;

public class ITalAccQuickLogInApi {
}
