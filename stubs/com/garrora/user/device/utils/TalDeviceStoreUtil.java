// Stand-in for TalDeviceStoreUtil: the maker's device-info SDK (not served).
package com.garrora.user.device.utils;

public class TalDeviceStoreUtil {
}
