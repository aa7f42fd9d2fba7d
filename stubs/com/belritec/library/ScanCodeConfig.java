// Stand-in for ScanCodeConfig: the maker's scan-code library (not served).
package com.belritec.library;

public class ScanCodeConfig {
}
