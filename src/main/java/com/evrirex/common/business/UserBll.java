package com.evrirex.common.business;

import android.text.TextUtils;

import com.evrirex.common.entity.GradeEntity;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the logged-in user. The user info and the grade list are kept in memory and stored as
 * JSON in {@link ShareDataManager} (installation mode), so they survive restarts.
 */
public class UserBll {
    private static final String SP_USER_INFO = "sp_my_user_info_entity";
    private static final String SP_GRADE_LIST = "sp_user_grade_list";
    private static volatile UserBll sInstance;
    private final Gson gson = new Gson();
    private MyUserInfoEntity myUserInfoEntity;
    private List<GradeEntity> gradeList;

    private UserBll() {
    }

    public static UserBll getInstance() {
        if (sInstance == null) {
            synchronized (UserBll.class) {
                if (sInstance == null) {
                    sInstance = new UserBll();
                }
            }
        }
        return sInstance;
    }

    /** The user, read from storage on first use; an empty entity when nobody is stored. */
    public synchronized MyUserInfoEntity getMyUserInfoEntity() {
        MyUserInfoEntity entity = onlyGetMyUserInfoEntity();
        if (entity == null) {
            entity = new MyUserInfoEntity();
            myUserInfoEntity = entity;
        }
        return entity;
    }

    /** The user as stored, or null when no user has been saved. */
    public synchronized MyUserInfoEntity onlyGetMyUserInfoEntity() {
        if (myUserInfoEntity == null) {
            String json = ShareDataManager.getInstance().getString(SP_USER_INFO, "", ShareDataManager.SHAREDATA_NOT_CLEAR);
            if (!TextUtils.isEmpty(json)) {
                try {
                    myUserInfoEntity = gson.fromJson(json, MyUserInfoEntity.class);
                } catch (RuntimeException e) {
                    myUserInfoEntity = null;
                }
            }
        }
        return myUserInfoEntity;
    }

    /** Replaces the user and stores it. */
    public synchronized void saveMyUserInfo(MyUserInfoEntity entity) {
        myUserInfoEntity = entity;
        persist();
    }

    /** Stores the extended user type ("user_type" of the home answer). */
    public synchronized void saveUserInfoExt(String userTypeExt) {
        getMyUserInfoEntity().setUserTypeExt(userTypeExt);
        persist();
    }

    /** Stores the identity of the user (1 student, 2 parent). */
    public synchronized void saveUserRole(int role) {
        getMyUserInfoEntity().setRole(role);
        persist();
    }

    /** True when a user with a stored token or student id is logged in. */
    public synchronized boolean isAlreadyLogin() {
        MyUserInfoEntity entity = onlyGetMyUserInfoEntity();
        return entity != null && (!TextUtils.isEmpty(entity.getTalToken()) || !TextUtils.isEmpty(entity.getStuId()));
    }

    public String getTalToken() {
        return getMyUserInfoEntity().getTalToken();
    }

    /** Forgets the user, as on logout. */
    public synchronized void clearMyUserInfo() {
        myUserInfoEntity = null;
        ShareDataManager.getInstance().remove(ShareDataManager.SHAREDATA_NOT_CLEAR, SP_USER_INFO);
    }

    private void persist() {
        if (myUserInfoEntity == null) {
            ShareDataManager.getInstance().remove(ShareDataManager.SHAREDATA_NOT_CLEAR, SP_USER_INFO);
        } else {
            ShareDataManager.getInstance().put(SP_USER_INFO, gson.toJson(myUserInfoEntity), ShareDataManager.SHAREDATA_NOT_CLEAR);
        }
    }

    public synchronized void saveGradeList(List<GradeEntity> list) {
        gradeList = list == null ? new ArrayList<GradeEntity>() : new ArrayList<>(list);
        ShareDataManager.getInstance().put(SP_GRADE_LIST, gson.toJson(gradeList), ShareDataManager.SHAREDATA_NOT_CLEAR);
    }

    /** The grade list last saved; empty when none. */
    public synchronized List<GradeEntity> getGradeList() {
        if (gradeList == null) {
            String json = ShareDataManager.getInstance().getString(SP_GRADE_LIST, "", ShareDataManager.SHAREDATA_NOT_CLEAR);
            List<GradeEntity> list = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    list = gson.fromJson(json, new TypeToken<List<GradeEntity>>() {
                    }.getType());
                } catch (RuntimeException ignored) {
                    list = null;
                }
            }
            gradeList = list == null ? new ArrayList<GradeEntity>() : list;
        }
        return gradeList;
    }
}
