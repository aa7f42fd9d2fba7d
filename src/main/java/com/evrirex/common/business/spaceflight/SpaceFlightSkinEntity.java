package com.evrirex.common.business.spaceflight;

import java.util.List;

/**
 * Space-flight resources the server offers: the skins of each arrival, the lottie animations and
 * the idol images, each a zip to download and unpack.
 */
public class SpaceFlightSkinEntity {
    private List<SkinEntity> skin;
    private List<SkinEntity> animation;
    private List<SkinEntity> idol;

    public List<SkinEntity> getSkin() {
        return skin;
    }

    public List<SkinEntity> getAnimation() {
        return animation;
    }

    public List<SkinEntity> getIdol() {
        return idol;
    }

    /** One downloadable zip: its name, address, checksum and the folder it unpacks into. */
    public static class SkinEntity {
        private String skinName;
        private String url;
        private String md5;
        private transient String fileDir;

        public String getSkinName() {
            return skinName;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public String getFileDir() {
            return fileDir;
        }

        public void setFileDir(String fileDir) {
            this.fileDir = fileDir;
        }
    }
}
