// Stand-in for PreviewOption: the maker's screencast SDK (not served).
package com.garrora.screencast.sdk.preview.options;

public class PreviewOption {
}
