// Stand-in for PreviewRequest: the maker's screencast SDK (not served).
package com.garrora.screencast.sdk.preview;

public class PreviewRequest {
}
