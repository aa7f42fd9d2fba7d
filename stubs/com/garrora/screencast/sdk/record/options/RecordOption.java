// Stand-in for RecordOption: the maker's screencast SDK (not served).
package com.garrora.screencast.sdk.record.options;

public interface RecordOption {
}
