/*
 * Describes one navigation row of the mine page: the texts and icon to show, and possible targets
 * in the form of a jump address, a scheme, a local-install scheme or a file download with its MD5.
 * It also holds two BuryDicEntity records, each paired with a string id: showDic with showId,
 * clickDic with clickId. All fields are independent and nullable. Nothing here decides which
 * target wins when several are set, so that choice rests with the caller.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

public class MineNavInfoEntity {
    /**
     * Same type as clickDic, but a separate object, so filling one leaves the other null.
     */
    private MineNavInfoEntity.BuryDicEntity showDic;
    private String showId;
    private String name;
    private String secondName;
    private String buttonName;
    private String icon;
    /**
     * scheme and localinstall share InstallSchemeEntity, so each carries only one Android string.
     */
    private InstallSchemeEntity scheme;
    /**
     * Groups a path and an MD5 string; null until set, and no download happens in this class.
     */
    private DownloadFileEntity download;
    private String jumpUrl;
    private MineNavInfoEntity.BuryDicEntity clickDic;
    private String clickId;
    private InstallSchemeEntity localinstall;

    public MineNavInfoEntity.BuryDicEntity getShowDic() {
        return showDic;
    }

    public void setShowDic(MineNavInfoEntity.BuryDicEntity showDic) {
        this.showDic = showDic;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public InstallSchemeEntity getScheme() {
        return scheme;
    }

    public void setScheme(InstallSchemeEntity scheme) {
        this.scheme = scheme;
    }

    public DownloadFileEntity getDownload() {
        return download;
    }

    public void setDownload(DownloadFileEntity download) {
        this.download = download;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public MineNavInfoEntity.BuryDicEntity getClickDic() {
        return clickDic;
    }

    public void setClickDic(MineNavInfoEntity.BuryDicEntity clickDic) {
        this.clickDic = clickDic;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public InstallSchemeEntity getLocalinstall() {
        return localinstall;
    }

    public void setLocalinstall(InstallSchemeEntity localinstall) {
        this.localinstall = localinstall;
    }

    /**
     * Four strings, all null until set; grade_id is kept as a string, so no number parsing or
     * range check happens here.
     */
    public static class BuryDicEntity {
        private String buryid;
        private String name;
        private String id;
        private String grade_id;

        public String getBuryid() {
            return buryid;
        }

        public void setBuryid(String buryid) {
            this.buryid = buryid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public void setGrade_id(String grade_id) {
            this.grade_id = grade_id;
        }
    }
}
