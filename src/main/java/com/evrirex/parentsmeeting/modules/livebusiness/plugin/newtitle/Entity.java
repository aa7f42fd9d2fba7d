/*
 * Groups three plain data holders for titles: an icon entry (md5, icon name, name, count), a list
 * wrapper, and a title detail (from, id, sub-id, name). The outer class has no members of its own.
 * It only namespaces the nested static classes, which need no outer instance. Every field is read
 * and written through unchecked getters and setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle;

/**
 * Entity
 */
public class Entity {
    /**
     * TitleEntity
     */
    public static class TitleEntity {
        /**
         * Stored as a string exactly as set. Nothing here computes or verifies it against the
         * icon.
         */
        private String md5;
        private String iconName;
        private String name;
        /**
         * Plain int, 0 until set. Negative values are not rejected.
         */
        private int count;

        public String getMd5() {
            return md5;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * ShowTitleEntity
     */
    public static class ShowTitleEntity {
        /**
         * Holds the caller's list itself, not a copy, and is null until setListTitle is called.
         */
        private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.ShowTitleDetailEntity> listTitle;

        public void setListTitle(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.ShowTitleDetailEntity> listTitle) {
            this.listTitle = listTitle;
        }

        public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.ShowTitleDetailEntity> getListTitle() {
            return listTitle;
        }
    }

    /**
     * ShowTitleDetailEntity
     */
    public static class ShowTitleDetailEntity {
        /**
         * The id and sub-id are paired in the same entry. No field is checked against another.
         */
        private int from;
        private int id;
        private int subId;
        private String name;

        public void setFrom(int from) {
            this.from = from;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSubId(int subId) {
            this.subId = subId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getFrom() {
            return from;
        }

        public int getId() {
            return id;
        }

        public int getSubId() {
            return subId;
        }

        public String getName() {
            return name;
        }
    }

}
