package com.evrirex.parentsmeeting.share.business.follow;

public interface FollowTab {
}
