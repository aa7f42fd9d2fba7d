// Stand-in for Logger: the maker's speech SDK (not served).
package com.garrora.speech.aiteacher;

public class Logger {
}
