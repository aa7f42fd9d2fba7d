// Stand-in for ResultEntity: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

public class ResultEntity {
}
