// Stand-in for RTCConnectionStateType: the maker's RTC engine (not served).
package com.eaydu.omni.listener;

public class RTCConnectionStateType {
}
