// Stand-in for TalOfflineSpeech: the maker's speech SDK (not served).
package com.garrora.speech.offline;

public class TalOfflineSpeech {
}
