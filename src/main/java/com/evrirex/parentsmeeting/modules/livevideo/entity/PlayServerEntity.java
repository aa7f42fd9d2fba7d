/*
 * Holds the name of a play application and its list of play servers. Each server keeps an address,
 * a port as text, an flv flag with its postfix, and further string fields. Apart from the flv
 * pair, every field can only be read, through getters.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class PlayServerEntity {
    /**
     * Null until filled. getPlayserver returns this list itself, so a caller that changes the
     * returned list changes this entity's list.
     */
    private java.util.List<com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity.PlayserverEntity> playserver;
    private String appname;

    public java.util.List<com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity.PlayserverEntity> getPlayserver() {
        return playserver;
    }

    public String getAppname() {
        return appname;
    }

    public static class PlayserverEntity {
        /**
         * useFlv starts as false. It and flvpostfix are the only values of a server that code can
         * change through this class.
         */
        private boolean useFlv;
        private String address;
        /**
         * The port is kept as a String, so a caller that needs a number has to parse it and handle
         * null.
         */
        private String httpport;
        private String ip_gslb_addr;
        private String icode;
        private String rtmpkey;
        private String flvpostfix;

        /** The suffix added to the stream's path for the flv protocol (empty: no flv line). */
        public String getFlvpostfix() {
            return flvpostfix;
        }

        public void setFlvpostfix(String flvpostfix) {
            this.flvpostfix = flvpostfix;
        }

        public boolean isUseFlv() {
            return useFlv;
        }

        public void setUseFlv(boolean useFlv) {
            this.useFlv = useFlv;
        }

        public String getAddress() {
            return address;
        }

        public String getHttpport() {
            return httpport;
        }

        public String getIp_gslb_addr() {
            return ip_gslb_addr;
        }

        public String getIcode() {
            return icode;
        }

        public String getRtmpkey() {
            return rtmpkey;
        }
    }
}
