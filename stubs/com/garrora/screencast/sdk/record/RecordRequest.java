// Stand-in for RecordRequest: the maker's screencast SDK (not served).
package com.garrora.screencast.sdk.record;

public class RecordRequest {
}
