// Stand-in for TalAssessClientInitTask: the maker's online speech SDK (not served).
package com.garrora.speechonline.offline;

public class TalAssessClientInitTask {
}
