// Stand-in for RTCChannel: the maker's RTC engine (not served).
package com.eaydu.omni;

public class RTCChannel {
}
