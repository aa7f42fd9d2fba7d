// Stand-in for TalAccQuickLoginListener: the maker's account SDK (not served).
package com.garrora.user.fusion.listener;

public interface TalAccQuickLoginListener {
}
