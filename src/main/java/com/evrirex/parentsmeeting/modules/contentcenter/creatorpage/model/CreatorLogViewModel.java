package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model;

// @gen
public class CreatorLogViewModel {
    private String tal_account_id;
    private String profile_entrance;

    public String getTal_account_id() {
        return tal_account_id;
    }

    public void setTal_account_id(String tal_account_id) {
        this.tal_account_id = tal_account_id;
    }

    public String getProfile_entrance() {
        return profile_entrance;
    }

    public void setProfile_entrance(String profile_entrance) {
        this.profile_entrance = profile_entrance;
    }
}
