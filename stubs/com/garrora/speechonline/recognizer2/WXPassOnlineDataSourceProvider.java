// Stand-in for WXPassOnlineDataSourceProvider: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

public class WXPassOnlineDataSourceProvider {
}
