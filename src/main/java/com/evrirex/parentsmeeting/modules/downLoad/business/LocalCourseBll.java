/*
 * Drives playback downloads for one course at a time. getLivePlayBackVideoList stores the course
 * id, entity and play type, fetches the playback list, records the chapter of every section and
 * posts the list with a count of unfinished downloads. getVideoDownloadUrlMix deducts gold for a
 * batch and posts success or failure, and saveLocalLivePlayBack then adds or removes those
 * sections in the DownLoadInstance list. Adding a section starts download, which asks for the m3u8
 * address and then saves every segment and a local playlist on a Downloader thread, reporting back
 * on the main thread. Later calls read the stored course state, so without a prior list load,
 * entries get empty course fields.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownLoadInstance;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpManager;
import com.evrirex.parentsmeeting.taldownload.Downloader;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Business side of the playback download pages: loads the downloadable playbacks of a course,
 * pays for a batch, puts the paid sections into the download list and downloads each (its m3u8
 * playlist and segments). Results are posted as {@link LocalCourseEvent}s carrying the course id.
 */
public class LocalCourseBll {

    private static final String TAG = "LocalCourseBll";
    /**
     * Used by field to read entity fields by their serialized names.
     */
    private static final Gson GSON = new Gson();
    /** editType: add sections to the download list. */
    public static final int EDIT_ADD = 1;
    /** editType: remove sections from the download list. */
    public static final int EDIT_DELETE = 2;

    private final Context mContext;
    private final DownLoadHttpManager mHttpManager;
    /**
     * Set by getLivePlayBackVideoList and read later by toVideoSection; a new list call replaces
     * it for every section added afterwards.
     */
    private String mCourseId;
    private VideoCourseEntity mCourseEntity;
    /**
     * Passed on to getM3u8File, so downloads use the play type of the last list request.
     */
    private int mLivePlayType;
    /** The chapter of each listed section, by section id. */
    private final Map<String, VideoChapterEntity> mChapterOfSection = new ConcurrentHashMap<>();
    /**
     * Lets fetchSegments, which runs on a worker thread, report completion and errors on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public LocalCourseBll(Context context) {
        this.mContext = context;
        this.mHttpManager = new DownLoadHttpManager(context);
    }

    /** Playbacks of a course (livePlayType 0 playback videos, 1 course list). */
    public void getLivePlayBackVideoList(String courseId, VideoCourseEntity courseEntity, int livePlayType) {
        mCourseId = courseId;
        mCourseEntity = courseEntity;
        mLivePlayType = livePlayType;
        // The student course id is taken from the entity by field name; a null entity sends "".
        mHttpManager.getLivePlayBackVideoList(enStuId(), field(courseEntity, "vStuCourseID"), courseId, livePlayType,
                new ListCallBack(courseId, courseEntity));
    }

    /** Lives of a course that can be downloaded. */
    public void getLivePlayBackVideoLiveList(String courseId, VideoCourseEntity courseEntity) {
        // Play type 1 asks for the course list form of the request.
        getLivePlayBackVideoList(courseId, courseEntity, 1);
    }

    /**
     * Pays for the sections of a batch (gold for playbacks); then {@link LocalCourseEvent.OnGoleEnough}
     * or {@link LocalCourseEvent.OnDeductGoldError} is posted.
     */
    public void getVideoDownloadUrlMix(final ArrayList<VideoSectionEntity> sections, String[] sign, final View view,
                                       int livePlayType) {
        if (sections == null || sections.isEmpty()) {
            return;
        }
        // Example: sections with ids 101 and 102 give the trade id list "101,102".
        StringBuilder tradeIds = new StringBuilder();
        for (VideoSectionEntity section : sections) {
            if (tradeIds.length() > 0) {
                tradeIds.append(',');
            }
            tradeIds.append(section.getvSectionID());
        }
        String stuCouId = field(mCourseEntity, "vStuCourseID");
        // The first section's id is also sent on its own, next to the joined list.
        mHttpManager.deductStuGold(enStuId(), stuCouId, tradeIds.toString(), livePlayType,
                sections.get(0).getvSectionID(), new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        Object json = responseEntity.getJsonObject();
                        // A null body still yields an empty result, so every success path posts
                        // OnGoleEnough.
                        VideoResultEntity result = json == null ? new VideoResultEntity()
                                : JSON.parseObject(json.toString(), VideoResultEntity.class);
                        EventBus.getDefault().post(new LocalCourseEvent.OnGoleEnough(sections, result, view));
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // The failure path and the error path post the same event, so subscribers
                        // cannot tell them apart.
                        EventBus.getDefault().post(new LocalCourseEvent.OnDeductGoldError(sections));
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        EventBus.getDefault().post(new LocalCourseEvent.OnDeductGoldError(sections));
                    }
                });
    }

    /**
     * Puts the paid sections into the download list (whose listeners are told once per section)
     * or takes them out of it.
     */
    public void saveLocalLivePlayBack(VideoResultEntity result, ArrayList<VideoSectionEntity> sections, int editType) {
        // A null list is ignored, and an empty list does nothing.
        if (sections == null) {
            return;
        }
        for (VideoSectionEntity section : sections) {
            eidtLocalLiveVideo(section, editType);
        }
    }

    /** Adds a section to (editType {@link #EDIT_ADD}) or removes it from the download list. */
    public void eidtLocalLiveVideo(VideoSectionEntity section, int editType) {
        if (section == null) {
            return;
        }
        // The entry is built from the course state stored by the last list load.
        SegmentSetM3u8 videoSection = toVideoSection(section);
        if (editType == EDIT_DELETE) {
            DownLoadInstance.getInstance().delete(videoSection);
        } else {
            // The state is set to waiting before the entry is added; download then switches it to
            // downloading at once.
            videoSection.downstate = SegmentSet.STATE_WAIT;
            DownLoadInstance.getInstance().add(videoSection);
            download(videoSection);
        }
    }

    private SegmentSetM3u8 toVideoSection(VideoSectionEntity section) {
        String teacher = field(mCourseEntity, "vCourseTeacherData");
        String stuCouId = field(mCourseEntity, "vStuCourseID");
        String courseName = field(mCourseEntity, "vCourseName");
        int courseType = intField(mCourseEntity, "courseType");
        // Without a stored course id, the entry gets an empty course id.
        String courseId = TextUtils.isEmpty(mCourseId) ? "" : mCourseId;
        // The key has the same form that ListCallBack uses. When no chapter is known, the course
        // id and name take the chapter's place.
        VideoChapterEntity chapter = mChapterOfSection.get(String.valueOf(section.getvSectionID()));
        return new SegmentSetM3u8(teacher, stuCouId, courseId, courseName,
                chapter == null ? courseId : chapter.getvChapterID(), chapter == null ? courseName : chapter.getvChapterName(),
                section.getvSectionID(), section.getvSectionName(), courseType, false);
    }

    /**
     * Downloads a section: asks for its m3u8 playlist, then fetches the playlist's segments one by
     * one (the set's progress counts them) into the section's folder, with a playlist naming the
     * local segments. When all are there the download list marks the set finished and
     * {@link LocalCourseEvent.OnDownloadCompleteEvent} is posted.
     */
    private void download(final SegmentSetM3u8 set) {
        // Marked as downloading before the request is made, so the state changes even if the
        // request then fails.
        set.downstate = SegmentSet.STATE_DOWNLOADING;
        mHttpManager.getM3u8File(mLivePlayType, set.stuCouId, set.vChapterID, set.vSectionID, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object json = responseEntity.getJsonObject();
                // The address is read from the "m3u8Url" field; a null body or a missing field
                // both give null.
                String url = json == null ? null : JSON.parseObject(json.toString()).getString("m3u8Url");
                if (TextUtils.isEmpty(url)) {
                    DownLoadInstance.getInstance().error(set, SegmentSet.STATE_ERROR, "no playlist");
                    return;
                }
                set.m3u8url = url;
                // Segment fetching does blocking network and file I/O, so it runs on a Downloader
                // thread rather than in this callback.
                Downloader.creator().execute(99, new Runnable() {
                    @Override
                    public void run() {
                        fetchSegments(set);
                    }
                });
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                DownLoadInstance.getInstance().error(set, SegmentSet.STATE_ERROR, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                DownLoadInstance.getInstance().error(set, SegmentSet.STATE_ERROR, responseEntity.getErrorMsg());
            }
        });
    }

    private void fetchSegments(final SegmentSetM3u8 set) {
        // getExternalFilesDir returns null when external storage is unavailable; internal storage
        // is used then. Each set gets its own savepath subfolder.
        File base = mContext.getExternalFilesDir("localcourse");
        File folder = new File(base == null ? new File(mContext.getFilesDir(), "localcourse") : base, set.savepath);
        try {
            folder.mkdirs();
            // A malformed address throws IllegalArgumentException, which the catch below turns
            // into an error state.
            HttpUrl playlistUrl = HttpUrl.get(set.m3u8url);
            String playlist = new String(fetch(playlistUrl.toString(), null), "UTF-8");
            List<String> segments = new ArrayList<>();
            StringBuilder local = new StringBuilder();
            for (String line : playlist.split("\n")) {
                line = line.trim();
                // Each URI line is resolved against the playlist address and replaced by a
                // sequential local name; tag lines are kept as they are. Example: "#EXTINF:10,"
                // then "a.ts", then "#EXTINF:10," then "b.ts" becomes the same lines with 1.ts and
                // 2.ts.
                if (!line.isEmpty() && !line.startsWith("#")) {
                    segments.add(playlistUrl.resolve(line).toString());
                    line = segments.size() + ".ts";
                }
                local.append(line).append('\n');
            }
            // Progress is counted in segments: max is the number of segments, and it starts at
            // zero.
            set.setMax(segments.size());
            set.setSuccess(0, "fetchSegments");
            for (int i = 0; i < segments.size(); i++) {
                // Segments are fetched one after another. Any failure leaves the loop and goes to
                // the catch, and the files already saved remain.
                fetch(segments.get(i), new File(folder, (i + 1) + ".ts"));
                set.setSuccess(i + 1, "fetchSegments");
            }
            // The local playlist is written only after every segment has been saved.
            set.m3u8Name = "index.m3u8";
            try (OutputStream out = new FileOutputStream(new File(folder, set.m3u8Name))) {
                out.write(local.toString().getBytes("UTF-8"));
            }
            // finish and the completion event run on the main thread; the event carries only ids
            // and the section name.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownLoadInstance.getInstance().finish(set);
                    LocalVideoSectionEntity done = new LocalVideoSectionEntity();
                    done.setvCourseID(set.vCourseID);
                    done.setvChapterID(set.vChapterID);
                    done.setvSectionID(set.vSectionID);
                    done.setvSectionName(set.vSectionName);
                    done.setvStuCourseID(set.stuCouId);
                    EventBus.getDefault().post(new LocalCourseEvent.OnDownloadCompleteEvent(done));
                }
            });
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "download of " + set.uniqueIdentify + " failed", e);
            // A null message becomes the text "null".
            final String message = String.valueOf(e.getMessage());
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownLoadInstance.getInstance().error(set, SegmentSet.STATE_ERROR, message);
                }
            });
        }
    }

    /** The body of a GET: written to the file when one is given (then null is returned). */
    private static byte[] fetch(String url, File file) throws IOException {
        // try-with-resources closes the response; a non-2xx status or a missing body becomes an
        // IOException.
        try (Response response = Downloader.creator().getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            if (file == null) {
                return response.body().bytes();
            }
            // The body is streamed to the file in 8 KB chunks, so a whole segment is never held in
            // memory.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return null;
        }
    }

    /**
     * A text field of the course entity, read through Gson (field names, not getters), or "".
     */
    private static String field(VideoCourseEntity entity, String name) {
        if (entity == null) {
            return "";
        }
        // Serializes the whole entity on each call; a missing field or a JSON null gives "".
        JsonObject json = GSON.toJsonTree(entity).getAsJsonObject();
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static int intField(VideoCourseEntity entity, String name) {
        String value = field(entity, name);
        try {
            // Example: "3" gives 3, while "" or "abc" gives 0.
            return value.isEmpty() ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String enStuId() {
        try {
            // Any runtime failure while reading the user, such as no signed-in user info, gives
            // "".
            return UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
        } catch (RuntimeException e) {
            Log.w(TAG, "no signed-in student", e);
            return "";
        }
    }

    /** Parses a playback list and posts it for its course. */
    private class ListCallBack extends HttpCallBack {
        /**
         * Captured per request, so the event names the course it was requested for even if a later
         * call has already changed mCourseId.
         */
        private final String courseId;
        private final VideoCourseEntity courseEntity;

        ListCallBack(String courseId, VideoCourseEntity courseEntity) {
            super(false);
            this.courseId = courseId;
            this.courseEntity = courseEntity;
        }

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) {
            Object json = responseEntity.getJsonObject();
            // A null body gives an empty list, and the event is still posted.
            List<VideoCourseEntity.ShowVideoCourseList> list = json == null ? new ArrayList<VideoCourseEntity.ShowVideoCourseList>()
                    : JSON.parseArray(json.toString(), VideoCourseEntity.ShowVideoCourseList.class);
            for (VideoCourseEntity.ShowVideoCourseList course : list) {
                for (VideoChapterEntity chapter : course.lstVideoChapter) {
                    for (VideoSectionEntity section : chapter.getLstVideoSection()) {
                        // Keyed by the section id as a string, the same key that toVideoSection
                        // looks up.
                        mChapterOfSection.put(String.valueOf(section.getvSectionID()), chapter);
                    }
                }
            }
            // Counts every set in the whole download list, across all courses, that is neither
            // finished nor deleted.
            int downloading = 0;
            for (SegmentSet set : DownLoadInstance.getInstance().getAll()) {
                if (!set.isSuccess() && !set.isDelete()) {
                    downloading++;
                }
            }
            LocalCourseEvent.OnGetDownLoadCourseEvent event = new LocalCourseEvent.OnGetDownLoadCourseEvent(list, downloading);
            event.setCourseId(courseId);
            event.setVideoCourseEntity(courseEntity);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            Log.w(TAG, "playback list failed: " + msg, error);
            // A network failure posts the web error event with false; the list event is not posted
            // in that case.
            EventBus.getDefault().post(new LocalCourseEvent.OnLivePlayBackWebErrorEvent(false));
        }
    }
}
