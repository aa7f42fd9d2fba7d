// Stand-in for GLImageAudioFilter: the maker's camera/filter/landmark library (not served).
package com.cyranor.filter.glfilter.base;

public class GLImageAudioFilter {
}
