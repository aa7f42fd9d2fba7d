// Stand-in for OnRecordListener: the maker's screencast SDK (not served).
package com.garrora.screencast.sdk.record;

public class OnRecordListener {
}
