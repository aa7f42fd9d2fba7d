// Stand-in for BitMapFrame: the maker's camera/filter/landmark library (not served).
package com.cyranor.filter.glfilter.stickers;

import java.util.ArrayList;
import java.util.List;

/** The frame image files of one sticker animation, by key. */
public class BitMapFrame {
    private String key;
    private final List<String> filePaths = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }
}
