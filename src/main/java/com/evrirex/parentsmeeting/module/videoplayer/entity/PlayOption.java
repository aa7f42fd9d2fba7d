/*
 * Holds one player option as a category, a name and a long value. All three fields are final and
 * set only by the constructor, so an option never changes once built.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

/** One player option: category, name and value. */
public class PlayOption {

    private final int category;
    private final String name;
    private final long value;

    public PlayOption(int category, String name, long value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }
}
