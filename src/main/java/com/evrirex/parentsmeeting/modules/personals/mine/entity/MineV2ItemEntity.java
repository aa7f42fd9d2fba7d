/*
 * Describes one section of the mine page as a key, a template id and an ItemDataEntity payload.
 * The payload gathers many optional fields: advert, classes, coin and growth texts, tool entries,
 * navigation rows, a card, an invite tool, follow and like counts, a url, a level icon, a gold
 * amount and a template name. Nothing in the class requires any field, so unset ones stay null or
 * 0. Nothing here ties a templateId to the fields it fills, so that match lives with whoever reads
 * the section.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.CardEntity;
import java.util.List;

public class MineV2ItemEntity {
    private ItemDataEntity data;
    private String key;
    /**
     * A plain int with no range check; it is 0 when unset, which a reader cannot tell apart from a
     * real id 0.
     */
    private int templateId;

    public ItemDataEntity getData() {
        return data;
    }

    public void setData(ItemDataEntity data) {
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    /**
     * Each field is independent; objects and lists are stored and returned by reference, so edits
     * through a getter change this payload.
     */
    public static class ItemDataEntity {
        private AdvertEntity advert;
        private List<MineMeClassEntity> classes;
        private String coin;
        private String grown;
        private List<MineToolEntity> entrance;
        /**
         * list holds navigation rows while entrance holds tool entries; the two lists are separate
         * and either may be null.
         */
        private List<MineNavInfoEntity> list;
        private CardEntity cardEntity;
        /**
         * A bare int whose values are not defined here; it reads 0 when unset.
         */
        private int type;
        private MineToolEntity invite;
        /**
         * followNum and likeNum repeat the two counts of CollectNumEntity; this class keeps its
         * own copy, and nothing here keeps them in step.
         */
        private int followNum;
        private int likeNum;
        private String url;
        private String levelIcon;
        /**
         * coin, grown and goldNum are strings, so any number inside stays unparsed here and a null
         * or empty value is passed on as is.
         */
        private String goldNum;
        private String tplName;

        public AdvertEntity getAdvert() {
            return advert;
        }

        public void setAdvert(AdvertEntity advert) {
            this.advert = advert;
        }

        public List<MineMeClassEntity> getClasses() {
            return classes;
        }

        public void setClasses(List<MineMeClassEntity> classes) {
            this.classes = classes;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public String getGrown() {
            return grown;
        }

        public void setGrown(String grown) {
            this.grown = grown;
        }

        public List<MineToolEntity> getEntrance() {
            return entrance;
        }

        public void setEntrance(List<MineToolEntity> entrance) {
            this.entrance = entrance;
        }

        public List<MineNavInfoEntity> getList() {
            return list;
        }

        public void setList(List<MineNavInfoEntity> list) {
            this.list = list;
        }

        public CardEntity getCardEntity() {
            return cardEntity;
        }

        public void setCardEntity(CardEntity cardEntity) {
            this.cardEntity = cardEntity;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public MineToolEntity getInvite() {
            return invite;
        }

        public void setInvite(MineToolEntity invite) {
            this.invite = invite;
        }

        public int getFollowNum() {
            return followNum;
        }

        public void setFollowNum(int followNum) {
            this.followNum = followNum;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public void setLevelIcon(String levelIcon) {
            this.levelIcon = levelIcon;
        }

        public String getGoldNum() {
            return goldNum;
        }

        public void setGoldNum(String goldNum) {
            this.goldNum = goldNum;
        }

        public String getTplName() {
            return tplName;
        }

        public void setTplName(String tplName) {
            this.tplName = tplName;
        }
    }
}
