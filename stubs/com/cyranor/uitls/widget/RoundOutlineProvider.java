// Stand-in for RoundOutlineProvider: the maker's camera/filter/landmark library (not served).
package com.cyranor.uitls.widget;

public class RoundOutlineProvider {
}
