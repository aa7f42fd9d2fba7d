// Stand-in for ModelDownloader: the maker's speech SDK (not served).
package com.garrora.speech.http;

public class ModelDownloader {
}
