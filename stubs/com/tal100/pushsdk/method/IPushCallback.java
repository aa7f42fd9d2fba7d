// Stand-in for IPushCallback: the maker's push SDK (not served).
package com.tal100.pushsdk.method;

public interface IPushCallback {
}
