package com.evrirex.parentsmeeting.modules.livepublic.question.business;

public interface FollowShowAction {
}
