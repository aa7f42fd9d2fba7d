// Stand-in for TalAccShareLoginConfig: the maker's account SDK (not served).
package com.garrora.user.fusion.config;

public class TalAccShareLoginConfig {
}
