// Stand-in for NetworkUtils: the maker's push SDK (not served).
package com.tal100.pushsdk.utils;

public class NetworkUtils {
}
