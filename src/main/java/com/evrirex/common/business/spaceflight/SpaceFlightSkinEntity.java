package com.evrirex.common.business.spaceflight;

import java.util.List;

/**
 * The space-flight skin resources the server lists: the skins (one per arrival place), and the
 * Lottie animations and idol pictures shared by all of them. Each entry is a file to download.
 */
public class SpaceFlightSkinEntity {
    private List<SkinEntity> skin;
    private List<SkinEntity> animation;
    private List<SkinEntity> idol;

    public List<SkinEntity> getSkin() {
        return skin;
    }

    public void setSkin(List<SkinEntity> skin) {
        this.skin = skin;
    }

    public List<SkinEntity> getAnimation() {
        return animation;
    }

    public void setAnimation(List<SkinEntity> animation) {
        this.animation = animation;
    }

    public List<SkinEntity> getIdol() {
        return idol;
    }

    public void setIdol(List<SkinEntity> idol) {
        this.idol = idol;
    }

    /** One downloadable file: its name, address, checksum and the folder it is unpacked into. */
    public static class SkinEntity {
        private String skinName;
        private String url;
        private String md5;
        /** Set locally before the download, not sent by the server. */
        private transient String fileDir;

        public String getSkinName() {
            return skinName;
        }

        public void setSkinName(String skinName) {
            this.skinName = skinName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getFileDir() {
            return fileDir;
        }

        public void setFileDir(String fileDir) {
            this.fileDir = fileDir;
        }
    }
}
