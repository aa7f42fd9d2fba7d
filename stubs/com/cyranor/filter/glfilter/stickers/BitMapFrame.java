// Stand-in for BitMapFrame: the maker's camera/filter/landmark library (not served).
package com.cyranor.filter.glfilter.stickers;

public class BitMapFrame {
}
