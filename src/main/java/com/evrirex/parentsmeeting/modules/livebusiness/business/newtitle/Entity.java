package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle;

/**
 * Entity
 */
public class Entity {
    /**
     * TitleEntity
     */
    public static class TitleEntity {
        private java.lang.String md5;
        private java.lang.String iconName;
        private java.lang.String name;
        private int count;

        public java.lang.String getMd5() {
            return md5;
        }

        public java.lang.String getIconName() {
            return iconName;
        }

        public void setIconName(java.lang.String arg0) {
            this.iconName = arg0;
        }

        public void setMd5(java.lang.String arg0) {
            this.md5 = arg0;
        }

        public void setName(java.lang.String arg0) {
            this.name = arg0;
        }

        public java.lang.String getName() {
            return name;
        }

        public void setCount(int arg0) {
            this.count = arg0;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * ShowTitleEntity
     */
    public static class ShowTitleEntity {
        private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Entity.ShowTitleDetailEntity> listTitle;

        public void setListTitle(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Entity.ShowTitleDetailEntity> arg0) {
            this.listTitle = arg0;
        }

        public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Entity.ShowTitleDetailEntity> getListTitle() {
            return listTitle;
        }
    }

    /**
     * ShowTitleDetailEntity
     */
    public static class ShowTitleDetailEntity {
        private int from;
        private int id;
        private int subId;
        private java.lang.String name;

        public void setFrom(int arg0) {
            this.from = arg0;
        }

        public void setId(int arg0) {
            this.id = arg0;
        }

        public void setSubId(int arg0) {
            this.subId = arg0;
        }

        public void setName(java.lang.String arg0) {
            this.name = arg0;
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

        public java.lang.String getName() {
            return name;
        }
    }

}
