// Stand-in for TalAccReq: the maker's account SDK (not served).
package com.garrora.user.fusion.entity;

public class TalAccReq {
}
