// Stand-in for TalIdentityChangeConfig: the maker's account SDK (not served).
package com.garrora.user.fusion.config;

public class TalIdentityChangeConfig {
}
