/*
 * Data holder pairing a list of UserEntity students with a token string; both are null until
 * assigned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity;

import java.util.List;

public class PlatformEntity {
    public List<UserEntity> stuList;
    public String token;

    public List<UserEntity> getStuList() {
        return stuList;
    }

    public String getToken() {
        return token;
    }
}
