// Stand-in for PMDefs: the maker's chat SDK (not served).
package com.tal100.chatsdk;

public class PMDefs {
}
