/*
 * Holds a lesson's notes as a title plus an ordered list of Item entries; Item is also
 * Serializable, so the whole tree serializes together.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A lesson's class notes: the title and its items (each a title, a text and an optional link). */
public class MetadataDetailInfo implements Serializable {
    private String title;
    /**
     * Starts as an empty list, so getList returns non-null until setList is called with null.
     */
    private List<Item> list = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Item> getList() {
        return list;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show through here.
     */
    public void setList(List<Item> list) {
        this.list = list;
    }

    /** One note of the lesson. */
    public static class Item implements Serializable {
        private String title;
        private String content;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
