// Stand-in for TalAccResp: the maker's account SDK (not served).
package com.garrora.user.fusion.entity;

public class TalAccResp {
}
