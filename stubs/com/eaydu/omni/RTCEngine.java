// Stand-in for RTCEngine: the maker's RTC engine (not served).
package com.eaydu.omni;

public class RTCEngine {
}
