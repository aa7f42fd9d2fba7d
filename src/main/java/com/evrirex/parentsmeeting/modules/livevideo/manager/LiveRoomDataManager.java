/*
 * Caches live-class and playback details per student and course so that a room can be opened from
 * memory, and prefetches that data for a batch of courses. Full entries are stored under a
 * "liveType-stuId-id" key. Lighter pre-init entries are stored under the course id alone. When a
 * full entry is missing, the getters build one from the matching pre-init entry and store it.
 * requestLiveInfo parses a JSON list of courses, fetches pre-init data over HTTP, hands the stream
 * addresses to the player for early dispatch, and saves the results. All writes to the pre-init
 * maps run one at a time on a single background thread.
 */
package com.evrirex.parentsmeeting.modules.livevideo.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PsPlayerPreDispatcherEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PsPlayerInstance;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BigBackPreInitInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BigLivePreInitInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播房间数据，包括登陆信息等
 *
 */
public class LiveRoomDataManager {

    private static final String TAG = "LiveRoomDataManager";
    /**
     * Full live entries keyed by liveType, stuId and id joined with "-". For example, liveType 3,
     * stuId "1001" and id "555" give "3-1001-555".
     */
    private ConcurrentHashMap<String, LiveGetInfo> mLiveInfoMap = new ConcurrentHashMap<>(4);

    /**
     * Pre-init live data keyed by course id alone, so one entry serves every student and live
     * type. Entries come from updateLivePreInitInfo and from the HTTP prefetch.
     */
    private ConcurrentHashMap<String, BigLivePreInitInfo> mLivePreInitInfoMap = new ConcurrentHashMap<>();

    /**
     * Full playback entries, keyed the same way as mLiveInfoMap. The key is built from a String
     * liveType in savePlayBackInfo and getPlayBackInfo.
     */
    private ConcurrentHashMap<String, VideoLivePlayBackEntity> mPlayBackInfoMap = new ConcurrentHashMap(4);
    /**
     * Pre-init playback data keyed by course id. It is filled by updatePlayBackPreInitInfo and
     * saveBackPreInfo.
     */
    private ConcurrentHashMap<String, BigBackPreInitInfo> mPlayBackPreInitInfoMap = new ConcurrentHashMap<>();
    /**
     * The course lists parsed from the last requestLiveInfo call, one for each JSON array. Each
     * list is replaced only when its array is present and not empty. They are written on the pool
     * thread.
     */
    private List<CourseInfo> lecLiveList;
    private List<CourseInfo> lecBackList;
    private List<CourseInfo> liveList;
    private List<CourseInfo> liveBackList;

    /**
     * Private so that only getInstance can create the manager, which gives it exactly one worker
     * pool.
     */
    private LiveRoomDataManager() {
        initThreadPool();
    }

    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile LiveRoomDataManager mInstance = null;

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check, inside the lock, stops two threads that both saw null from each creating one.
     */
    public static LiveRoomDataManager getInstance() {
        if (mInstance == null) {
            synchronized (LiveRoomDataManager.class) {
                if (mInstance == null) {
                    mInstance = new LiveRoomDataManager();
                }
            }
        }
        return mInstance;
    }

    private ThreadPoolExecutor threadPool;

    /**
     * One worker thread with a queue of at most 8 tasks, so queued tasks run in submission order.
     * When the queue is full, DiscardOldestPolicy drops the oldest waiting task to admit the new
     * one, which can silently lose a queued save or update. Core and maximum sizes are both 1, so
     * the 30-second keep-alive never ends the thread.
     */
    private void initThreadPool() {
        threadPool = new ThreadPoolExecutor(1, 1,
                30L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(8),
                new ThreadFactory() {
                    public Thread newThread(final Runnable r) {
                        // The thread name includes the task's toString so the work shows up in
                        // thread dumps.
                        Thread t = new Thread(r, "LiveRoomDataManager-Pool-" + r) {
                            @Override
                            public synchronized void start() {
                                super.start();
                            }
                        };
                        // Lowest priority keeps cache work from competing with the UI and the
                        // player.
                        t.setPriority(Thread.MIN_PRIORITY);
                        return t;
                    }
                }, new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Stores the entry under the composite key right away on the caller's thread. It then queues
     * an update of the per-id pre-init data, so the next visit to this course can start from the
     * cache. A null entity makes put throw NullPointerException, because ConcurrentHashMap rejects
     * null values; the catch only logs it, and nothing is cached.
     */
    public void saveLiveInfo(int liveType, String stuId, String id, final LiveGetInfo entity) {
        try {
            mLiveInfoMap.put(liveType + "-" + stuId + "-" + id, entity);
            updateLivePreInitInfo(id, entity);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("VideoTrac", "=====>LiveRoomDataManager saveLiveInfo:");
        }
    }

    /**
     * Returns at once for a null entity or a new-record live, and otherwise copies the fields on
     * the pool thread. The caller never waits for the copy.
     */
    public void updateLivePreInitInfo(final String id, final LiveGetInfo entity) {
        Log.e("VideoTrac", "=====>LiveRoomDataManager updateLivePreInitInfo1111:" + id + ":" + entity);
        if (entity == null) {
            return;
        }
        if (entity.isNewRecordLive()) {
            return;
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // If an entry already exists for this id, it is changed in place and so stays in
                // the map. The pattern filter below therefore only decides whether a new entry is
                // added.
                BigLivePreInitInfo initInfo = mLivePreInitInfoMap.get(id);
                if (initInfo == null) {
                    initInfo = new BigLivePreInitInfo();
                }
                initInfo.setPattern(entity.getPattern());
                initInfo.setSkinType(entity.getSkinType());
                initInfo.setLiveType(entity.getLiveType());
                initInfo.setLiveTypeId(entity.getLiveTypeId());
                // Mode is stored as an int: "in-class" becomes 1, and any other value, null
                // included, becomes 0. createGetInfo turns 0 back into "in-training".
                initInfo.setMode(("in-class".equals(entity.getMode()) ? 1 : 0));
                initInfo.setMainTeacherVieo(entity.getMainTeacherVieo());
                initInfo.setMainTeacherVideoSD(entity.getMainTeacherVideoSD());
                initInfo.setCounselorTeacherVideo(entity.getCounselorTeacherVideo());
                initInfo.setCourselorTeacherVideoSD(entity.getCourselorTeacherVideoSD());

                //1v6 以及 13、25 模式不缓存预加载信息
                if (!LiveVideoConfig.is1v6(initInfo.getPattern())) {
                    if (initInfo.getPattern() != 13 &&
                            initInfo.getPattern() != 25) {
                        mLivePreInitInfoMap.put(id, initInfo);
                    }
                }

                Log.e("VideoTrac", "=====>LiveRoomDataManager updateLivePreInitInfo:");
            }
        });
    }

    /**
     * Looks in the full cache first. On a miss it builds a partial entry from pre-init data and
     * caches it under the same key, so later calls return that same object. Returns null when
     * neither map has data for the id.
     */
    public LiveGetInfo getLiveInfo(int liveType, String stuId, String id) {
        long start = System.currentTimeMillis();
        Log.e("VideoTrac", "=======>Manager getInfo start:" + System.currentTimeMillis());
        String key = liveType + "-" + stuId + "-" + id;
        LiveGetInfo getInfoEntity = mLiveInfoMap.get(key);
        Log.e("LiveRoomDataManager",
                "====>RoomDataManager:getLiveInfo:" + getInfoEntity);
        if (getInfoEntity == null) {
            getInfoEntity = createGetInfo(id);
            Log.e("LiveRoomDataManager",
                    "====>RoomDataManager:getLiveInfo22222:" + getInfoEntity);
            if (getInfoEntity != null) {
                mLiveInfoMap.put(key, getInfoEntity);
            }
        }
        // Logs the time spent on the lookup and any rebuild.
        Log.e("StartOpt", "=======>Manager getInfo useTime:" + (System.currentTimeMillis() - start));
        return getInfoEntity;
    }

    /**
     * Builds a LiveGetInfo from pre-init data only, so fields that pre-init data does not hold
     * keep their defaults. Returns null when no pre-init entry exists for the id. A pending update
     * may still be queued on the pool at this point and not yet visible here.
     */
    private LiveGetInfo createGetInfo(String id) {
        LiveGetInfo getInfo = null;
        if (mLivePreInitInfoMap.size() > 0) {
            BigLivePreInitInfo bigLivePreInitInfo = mLivePreInitInfoMap.get(id);
            Log.e("LiveRoomDataManager",
                    "====>RoomDataManager:createGetInfo:" + id + ":" + bigLivePreInitInfo);
            if (bigLivePreInitInfo != null) {
                LiveTopic cachemLiveTopic = new LiveTopic();
                getInfo = new LiveGetInfo(cachemLiveTopic);
                getInfo.setId(id);
                getInfo.setPattern(bigLivePreInitInfo.getPattern());
                // Reverses the int mapping from updateLivePreInitInfo: 1 gives "in-class" and
                // anything else gives "in-training".
                getInfo.setMode((bigLivePreInitInfo.getMode() == 1 ? "in-class" : "in-training"));
                getInfo.setSkinType(bigLivePreInitInfo.getSkinType());
                getInfo.setMainTeacherVieo(bigLivePreInitInfo.getMainTeacherVieo());
                getInfo.setMainTeacherVideoSD(bigLivePreInitInfo.getMainTeacherVideoSD());
                getInfo.setCounselorTeacherVideo(bigLivePreInitInfo.getCounselorTeacherVideo());
                getInfo.setCourselorTeacherVideoSD(bigLivePreInitInfo.getCourselorTeacherVideoSD());
                getInfo.setVideoConfigEntity(bigLivePreInitInfo.getVideoConfigEntity());
                getInfo.setLiveType(bigLivePreInitInfo.getLiveType());
                getInfo.setLiveTypeId(bigLivePreInitInfo.getLiveTypeId());
                // The IRC nick and room list come only from HTTP-prefetched entries, because
                // updateLivePreInitInfo does not set them.
                getInfo.setIrcNick(bigLivePreInitInfo.getStuIrcId());
                getInfo.setIrcRoomList(bigLivePreInitInfo.getIrcRooms());
            }
        }
        Log.e("LiveRoomDataManager",
                "====>RoomDataManager:createGetInfo_end:" + getInfo);
        return getInfo;
    }

    /**
     * 保存回放数据
     */
    public void savePlayBackInfo(String id, String liveType, String stuId,
                                 VideoLivePlayBackEntity entity) {
        String key = liveType + "-" + stuId + "-" + id;
        Log.e("LiveRoomDataManager", "=====>savePlayBackInfo :" + key + ":"
                + entity);
        mPlayBackInfoMap.put(key, entity);
        updatePlayBackPreInitInfo(id, entity);
    }

    /**
     * Merges playback fields into the pre-init entry for the id on the pool thread. Unlike the
     * live path, it stores the entry for every pattern.
     */
    private void updatePlayBackPreInitInfo(final String id, final VideoLivePlayBackEntity entity) {
        if (entity == null) {
            return;
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                BigBackPreInitInfo backPreInitInfo = mPlayBackPreInitInfoMap.get(id);
                if (backPreInitInfo == null) {
                    backPreInitInfo = new BigBackPreInitInfo();
                }
                backPreInitInfo.setFileId(entity.getFileId());
                backPreInitInfo.setLiveTypeId(entity.getLiveTypeId());
                backPreInitInfo.setPattern(entity.getPattern());
                backPreInitInfo.setSkinType(entity.getSkinType());
                // The entity's live id is saved as the plan id, and createPlayBackEntity reads it
                // back with setLiveId.
                backPreInitInfo.setPlanId(entity.getLiveId());
                backPreInitInfo.setProtocol(entity.getProtocol());

                mPlayBackPreInitInfoMap.put(id, backPreInitInfo);
                Log.e("LiveRoomDataManager", "=====>savePlayBackInfo : update pre init back int on enter response");
            }
        });
    }

    /**
     * Returns the cached playback entry, or else one built from pre-init data, which is then
     * cached under the same key. Returns null if neither exists.
     */
    public VideoLivePlayBackEntity getPlayBackInfo(String id, String liveType,
                                                   String stuId) {
        String key = liveType + "-" + stuId + "-" + id;
        VideoLivePlayBackEntity playBackInfo = mPlayBackInfoMap.get(key);
        Log.e("LiveRoomDataManager", "=====>LiveRoomDataManager getPlayBackInfo :"
                + key + ":" + playBackInfo);
        if (playBackInfo == null) {
            playBackInfo = createPlayBackEntity(id);
            if (playBackInfo != null) {
                mPlayBackInfoMap.put(key, playBackInfo);
            }
        }

        return playBackInfo;
    }

    /**
     * Returns null when no pre-init playback entry exists for the id.
     */
    private VideoLivePlayBackEntity createPlayBackEntity(String id) {
        VideoLivePlayBackEntity entity = null;
        if (mPlayBackPreInitInfoMap.size() > 0) {
            BigBackPreInitInfo initInfo = mPlayBackPreInitInfoMap.get(id);
            if (initInfo != null) {
                entity = new VideoLivePlayBackEntity();
                entity.setLiveId(initInfo.getPlanId());
                entity.setFileId(initInfo.getFileId());
                // The file id is used as the video path as well, because pre-init data holds no
                // separate path.
                entity.setVideoPath(initInfo.getFileId());
                entity.setSkinType(initInfo.getSkinType());
                entity.setProtocol(initInfo.getProtocol());
                entity.setPattern(initInfo.getPattern());
                entity.setLiveTypeId(initInfo.getLiveTypeId());
            }
        }
        Log.e("LiveRoomDataManager",
                "====>RoomDataManager:createPlayBackEntity:" + entity);
        return entity;
    }

    /**
     * Clears only the full live cache. Playback entries and all pre-init entries stay, so later
     * getLiveInfo calls can still rebuild from pre-init data.
     */
    public void release() {
        mLiveInfoMap.clear();
    }

    private LivePreInitHttpManager httpManager;
    private LivePreInitHttpParser parser = new LivePreInitHttpParser();

    /**
     * The HTTP manager is created with the Context of the first call and kept for later calls. The
     * parsing and the request submissions then run on the pool thread.
     */
    public void requestLiveInfo(final String param, Context context) {
        if (httpManager == null) {
            httpManager = new LivePreInitHttpManager(context);
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Log.e("LiveRoomDataManager", "=========>LiveRoomDataManager:requestLiveInfo:" + param);
                JSONObject jsonObject = null;
                try {
                    // An empty or null param does nothing. Malformed JSON is caught below, and any
                    // request already started before the failing point still goes ahead.
                    if (!TextUtils.isEmpty(param)) {
                        jsonObject = new JSONObject(param);
                        // Each of the four arrays is handled on its own, and a missing or empty
                        // array skips only its own request. Lecture arrays use bid 2 and
                        // live-course arrays use bid 3 in the request methods.
                        JSONArray lecture = jsonObject.optJSONArray("lecture");
                        if (lecture != null && lecture.length() > 0) {
                            lecLiveList = parseCourseInfo(lecture);
                            requestLecLive(lecLiveList);
                        }
                        JSONArray lectureliveback = jsonObject.optJSONArray("lectureliveback");
                        if (lectureliveback != null && lectureliveback.length() > 0) {
                            lecBackList = parseCourseInfo(lectureliveback);
                            requestLecBack(lecBackList);
                        }
                        JSONArray livecourse = jsonObject.optJSONArray("livecourse");
                        if (livecourse != null && livecourse.length() > 0) {
                            liveList = parseCourseInfo(livecourse);
                            requestLive(liveList);
                        }
                        JSONArray livebackcourse = jsonObject.optJSONArray("livebackcourse");
                        if (livebackcourse != null && livebackcourse.length() > 0) {
                            liveBackList = parseCourseInfo(livebackcourse);
                            requestLiveBack(liveBackList);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns each live course into two live dispatch entries, always with protocol 1. The first is
     * the stream for the current mode: the main teacher's when the mode is 1, the counselor's
     * otherwise. The second is the other stream. For example, 3 courses give 6 entries, all sent
     * to the player in one call.
     */
    private void psIJKLivePreDispatcher(int liveType, List<BigLivePreInitInfo> liveList) {
        if (liveList != null && liveList.size() > 0) {

            List<PsPlayerPreDispatcherEntity> list = new ArrayList<>();
            for (int i = 0; i < liveList.size(); i++) {
                PsPlayerPreDispatcherEntity entity = new PsPlayerPreDispatcherEntity();
                BigLivePreInitInfo liveInfo = liveList.get(i);
                String uri = liveInfo.getMode() == 1 ? liveInfo.getMainTeacherVieo() : liveInfo.getCounselorTeacherVideo();
                entity.setUri(uri);
                entity.setProtocol(1);
                entity.setIsLive(true);
                entity.setBid(liveType);
                list.add(entity);

                entity = new PsPlayerPreDispatcherEntity();
                uri = liveInfo.getMode() == 1 ? liveInfo.getCounselorTeacherVideo() : liveInfo.getMainTeacherVieo();
                entity.setUri(uri);
                entity.setProtocol(1);
                entity.setIsLive(true);
                entity.setBid(liveType);
                list.add(entity);
            }
            PsPlayerInstance.getInstance().syncPsIJKPreDispatch(list);
        }
    }

    /**
     * One entry per playback course, using the file id as the URI and the protocol from the
     * server, marked as not live.
     */
    private void psIJKBackPreDispatcher(int liveType, List<BigBackPreInitInfo> liveList) {
        if (liveList != null && liveList.size() > 0) {

            List<PsPlayerPreDispatcherEntity> list = new ArrayList<>();
            for (int i = 0; i < liveList.size(); i++) {
                PsPlayerPreDispatcherEntity entity = new PsPlayerPreDispatcherEntity();
                BigBackPreInitInfo liveInfo = liveList.get(i);
                String uri = liveInfo.getFileId();
                entity.setUri(uri);
                entity.setProtocol(liveInfo.getProtocol());
                entity.setIsLive(false);
                entity.setBid(liveType);
                list.add(entity);
            }
            PsPlayerInstance.getInstance().syncPsIJKPreDispatch(list);
        }
    }

    /**
     * Success handlers dispatch to the player before they queue the save. A null parse result
     * falls through both calls, because each of them checks for null.
     */
    private void requestLecBack(List<CourseInfo> lecLiveList) {
        if (lecLiveList != null && lecLiveList.size() > 0) {
            httpManager.requestLecBackInfo(UserBll.getInstance()
                            .getMyUserInfoEntity().getStuId(), lecLiveList,
                    new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // The parse result decides what is dispatched and cached.
                            List<BigBackPreInitInfo> cacheBigBackPreInitInfoList = parser.parseBackPreInfo(responseEntity);
                            psIJKBackPreDispatcher(2, cacheBigBackPreInitInfoList);
                            saveBackPreInfo(cacheBigBackPreInitInfoList);
                        }
                    });
        }
    }

    /**
     * Like requestLecBack, but tags the dispatch with bid 3 for regular live-course playback.
     */
    private void requestLiveBack(List<CourseInfo> lecLiveList) {
        if (lecLiveList != null && lecLiveList.size() > 0) {
            httpManager.requestLiveBackInfo(UserBll.getInstance()
                            .getMyUserInfoEntity().getStuId(), lecLiveList,
                    new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            List<BigBackPreInitInfo> cacheBigBackPreInitInfoList = parser.parseBackPreInfo(responseEntity);
                            psIJKBackPreDispatcher(3, cacheBigBackPreInitInfoList);
                            saveBackPreInfo(cacheBigBackPreInitInfoList);
                        }
                    });
        }
    }

    /**
     * Fetches pre-init data for lecture live courses for the logged-in student, dispatches with
     * bid 2, and saves the results.
     */
    private void requestLecLive(List<CourseInfo> lecLiveList) {
        if (lecLiveList != null && lecLiveList.size() > 0) {
            httpManager.requestLecInfo(UserBll.getInstance()
                            .getMyUserInfoEntity().getStuId(), lecLiveList,
                    new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            List<BigLivePreInitInfo> preInitInfoList = parser.parseLivePreInit(responseEntity);
                            psIJKLivePreDispatcher(2, preInitInfoList);
                            saveLivePreInitInfo(preInitInfoList);
                        }
                    });
        }
    }

    /**
     * The same as requestLecLive with bid 3, except that this handler checks for a null list
     * itself before it dispatches.
     */
    private void requestLive(List<CourseInfo> liveList) {
        if (liveList != null && liveList.size() > 0) {
            httpManager.requestLiveInfo(UserBll.getInstance()
                            .getMyUserInfoEntity().getStuId(), liveList,
                    new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            List<BigLivePreInitInfo> preInitInfoList = parser.parseLivePreInit(responseEntity);
                            if (preInitInfoList != null) {
                                psIJKLivePreDispatcher(3, preInitInfoList);
                                saveLivePreInitInfo(preInitInfoList);
                            }
                        }

                    });
        }
    }

    /**
     * Saves on the pool thread, keyed by plan id. Later items with the same plan id overwrite
     * earlier ones, and so do HTTP results that arrive after an update from saveLiveInfo.
     */
    private void saveLivePreInitInfo(final List<BigLivePreInitInfo> datalist) {
        if (datalist != null && datalist.size() > 0) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < datalist.size(); i++) {
                        Log.e("LiveRoomDataManager", "====>saveLivePreInitInfo111111:" + datalist.get(i).getPlanId() + ":" + datalist.get(i));
                        mLivePreInitInfoMap.put(datalist.get(i).getPlanId(), datalist.get(i));
                    }
                    Log.e("LiveRoomDataManager", "====>saveLivePreInitInfo2222:" + mLivePreInitInfoMap.size());
                }
            });
        }
    }

    /**
     * The playback version of saveLivePreInitInfo, keyed by plan id in the same way.
     */
    private void saveBackPreInfo(final List<BigBackPreInitInfo> list) {
        if (list != null && list.size() > 0) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++) {
                        mPlayBackPreInitInfoMap.put(list.get(i).getPlanId(), list.get(i));
                    }
                }
            });
        }
    }

    /**
     * Reads planId and stuCouId with optLong, so a missing or non-numeric field gives 0 rather
     * than an error. An element that is not a JSON object throws, and the partial list built
     * before it is returned.
     */
    private List<CourseInfo> parseCourseInfo(JSONArray jsonArray) {
        List<CourseInfo> courseInfos = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                CourseInfo courseInfo = new CourseInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                long planId = jsonObject.optLong("planId");
                long stuCouId = jsonObject.optLong("stuCouId");
                courseInfo.setPlanId(planId);
                courseInfo.setStuCouId(stuCouId);
                courseInfos.add(courseInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseInfos;
    }
}
