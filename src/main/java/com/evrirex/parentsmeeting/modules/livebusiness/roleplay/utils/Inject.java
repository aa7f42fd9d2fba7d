/*
 * Builds the role-play task repository from a remote info source and a TCP source that both get
 * the same response parser. It also fills a role-play request entity from the current live session
 * info and an HTTP action. Both sources and the repository come from their own getInstance calls
 * rather than being constructed here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.utils;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.RolePlayTaskRepository;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.remote.RolePlayInfoRemoteDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.tcp.RolePlayTCP;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.BusinessRolePlayerResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class Inject {
    /**
     * 依赖注入
     */
    public static RolePlayTaskRepository provideTasksRepository(
            Context mContext, LiveBusinessRolePlayerHttpManager rolePlayerHttpManager,
            BusinessRolePlayerResponseParser mRolePlayerHttpResponseParser) {
        // The remote data source receives the HTTP manager and the parser, so HTTP responses are
        // parsed by the caller's parser.
        RolePlayInfoRemoteDataSource rolePlayerInfo = RolePlayInfoRemoteDataSource.getInstance(mContext, rolePlayerHttpManager, mRolePlayerHttpResponseParser);
        // The TCP source gets the same context and parser instance as the remote source, but no
        // HTTP manager.
        RolePlayTCP rolePlayerTCP = RolePlayTCP.getInstance(mContext, mRolePlayerHttpResponseParser);
        // Both data sources are passed to the repository, which becomes the single object callers
        // use for role-play tasks.
        return RolePlayTaskRepository.getInstance(mContext, rolePlayerInfo, rolePlayerTCP);
    }

    /**
     * Unlike the static provider, this is an instance method, so callers need an Inject object to
     * use it.
     */
    public RolePlayRequesEntity createRequestEntity(LiveGetInfo mGetInfo, LiveHttpAction liveHttpAction) {
        RolePlayRequesEntity entity = new RolePlayRequesEntity();
        entity.setLiveHttpAction(liveHttpAction);
        entity.setLiveId(mGetInfo.getId());
        // Concatenating with an empty string turns the biz id into the string form the entity
        // stores.
        entity.setBizId(mGetInfo.getBizId() + "");
        // The class and team ids are read from the nested student live info of the same session.
        entity.setClassId(mGetInfo.getStudentLiveInfo().getClassId());
        entity.setTeamId(mGetInfo.getStudentLiveInfo().getTeamId());
        entity.setStuId(mGetInfo.getStuId());
        entity.setStuCouId(mGetInfo.getStuCouId());
        // The force flag is always sent as "0" for entities built here.
        entity.setIsForce("0");
        return entity;
    }
}
