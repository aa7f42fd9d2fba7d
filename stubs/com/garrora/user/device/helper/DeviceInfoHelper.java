// Stand-in for DeviceInfoHelper: the maker's device-info SDK (not served).
package com.garrora.user.device.helper;

public class DeviceInfoHelper {
}
