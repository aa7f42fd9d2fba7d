// Stand-in for FileDownloadCallback: the maker's speech SDK (not served).
package com.garrora.speech.http;

public interface FileDownloadCallback {
}
