// Stand-in for ChatClient: the maker's chat SDK (not served).
package com.tal100.chatsdk;

public class ChatClient {
}
