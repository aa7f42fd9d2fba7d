/*
 * Builds the role-play task repository. It first gets the remote data source from the context,
 * room provider, HTTP manager and response parser, then hands that source to the repository's
 * getInstance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.utils;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.RolePlayTaskRepository;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.remote.RolePlayInfoRemoteDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.BusinessRolePlayerResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.LiveBusinessRolePlayerHttpManager;

public class Inject {

    public static RolePlayTaskRepository provideTasksRepository(Context mContext, LiveBusinessRolePlayerHttpManager rolePlayerHttpManager, ILiveRoomProvider mLiveRoomProvider, String mInitModuleJsonStr, BusinessRolePlayerResponseParser mRolePlayerHttpResponseParser) {

        // The inner getInstance runs first, and its result becomes the repository's data source.
        // The repository call itself receives only the context and that source.
        return RolePlayTaskRepository.getInstance(mContext,
                RolePlayInfoRemoteDataSource.getInstance(mContext, mLiveRoomProvider, rolePlayerHttpManager, mRolePlayerHttpResponseParser));
    }

}
