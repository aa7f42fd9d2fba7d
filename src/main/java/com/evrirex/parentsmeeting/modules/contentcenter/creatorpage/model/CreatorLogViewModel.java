package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.xrs.bury.xrsbury.XrsBury;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics state of one creator page, shared by its views through the activity: which
 * creator, the account id and where the page was entered from.
 */
public class CreatorLogViewModel extends ViewModel {

    private String creatorId = "";
    private String tal_account_id = "";
    private String profile_entrance = "";

    public static CreatorLogViewModel getInstance(FragmentActivity activity) {
        return new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(CreatorLogViewModel.class);
    }

    public void init(String creatorId, String talAccountId, String profileEntrance) {
        this.creatorId = creatorId == null ? "" : creatorId;
        this.tal_account_id = talAccountId == null ? "" : talAccountId;
        this.profile_entrance = profileEntrance == null ? "" : profileEntrance;
    }

    public String getTal_account_id() {
        return tal_account_id;
    }

    public String getProfile_entrance() {
        return profile_entrance;
    }

    public String getCreatorId() {
        return creatorId;
    }

    private Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        map.put("creator_id", creatorId);
        map.put("tal_account_id", tal_account_id);
        map.put("profile_entrance", profile_entrance);
        return map;
    }

    /** The avatar was tapped. */
    public void click_04_09_019() {
        XrsBury.clickBury4id("click_04_09_019", params());
    }

    /** The message button was tapped. */
    public void click_12_06_001() {
        XrsBury.clickBury4id("click_12_06_001", params());
    }

    /** The message button was shown. */
    public void show_12_06_001() {
        XrsBury.showBury4id("show_12_06_001", params());
    }
}
