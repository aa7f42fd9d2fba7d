// Stand-in for ScanCodeActivity: the maker's scan-code library (not served).
package com.belritec.library;

public class ScanCodeActivity {
}
