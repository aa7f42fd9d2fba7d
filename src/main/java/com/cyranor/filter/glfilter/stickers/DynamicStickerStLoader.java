/*
 * Advances one animated sticker part frame by frame from wall-clock time and loads each frame
 * image into a GL texture for the filter to draw. Each updateStickerTexture call, while a face is
 * present or the sticker is static, works out the frame index from elapsed milliseconds and the
 * part's FPS. It then loops or ends the animation, reads that frame from a file directory or from
 * assets, and uploads it. When a non-looping animation ends, it hides the part and starts every
 * condition whose trigger is this part's hide event. mRestoreTexture holds the texture id while
 * mStickerTexture is -1, so the id is reused, and release deletes it.
 */
package com.cyranor.filter.glfilter.stickers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.cyranor.filter.glfilter.resourcest.FaceMode;
import com.cyranor.filter.glfilter.utils.OpenGLUtils;
import com.cyranor.landmark.LandmarkEngine;
import com.cyranor.uitls.utils.ContextManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 动态贴纸加载
 */
public class DynamicStickerStLoader {

    private static final String TAG = "DynamicStickerLoader";

    /**
     * When true, frames advance even with no face detected.
     */
    public boolean isStaticSticker = false;

    /**
     * Held weakly so the loader does not keep the filter alive; it is used to stop the filter's
     * player when the face is lost.
     */
    private final WeakReference<DynamicStickerBaseStFilter> mWeakFilter;
    /**
     * -1 means there is nothing to draw; mRestoreTexture keeps the last id so the next upload can
     * reuse it.
     */
    private int mStickerTexture;
    private int mRestoreTexture;

    /**
     * Index of the frame last uploaded; -1 forces a reload on the next call.
     */
    private int mFrameIndex = -1;
    /**
     * Start time of the animation in milliseconds, or -1 when it has not started.
     */
    private long mCurrentTime = -1;

    Paint paint = new Paint();

    FaceMode faceMode;

    FaceMode.PartsDTO.EarsDTO earsDTO;

    public DynamicStickerStLoader(DynamicStickerBaseStFilter stickerFilter, FaceMode faceMode, FaceMode.PartsDTO.EarsDTO earsDTO) {
        this(false, stickerFilter, faceMode, earsDTO);
    }

    public DynamicStickerStLoader(boolean isStaticSticker, DynamicStickerBaseStFilter stickerFilter, FaceMode faceMode, FaceMode.PartsDTO.EarsDTO earsDTO) {
        this.isStaticSticker = isStaticSticker;
        mWeakFilter = new WeakReference<>(stickerFilter);
        mStickerTexture = -1;
        mRestoreTexture = -1;
        this.faceMode = faceMode;
        this.earsDTO = earsDTO;
        paint.setColor(Color.CYAN);
        mStickerTexture = -1;
        mRestoreTexture = -1;
    }

    public void updateStickerTexture() {
        if (isStaticSticker
                || LandmarkEngine.getInstance().hasFace()
        ) {
            // A part with conditions stays idle until one of them sets start.
            if (earsDTO.conditionsDTO !=null && !earsDTO.conditionsDTO.start) { //还未开始，直接返回
                return;
            }

            if(earsDTO.hide){//被隐藏，直接返回
                return;
            }

            // 记录起始时间
            if(mCurrentTime == -1){
                mCurrentTime = System.currentTimeMillis();
            }

            // 返回贴纸总帧数
            int totalFrames = earsDTO.getFrameCount();
            // 返回贴纸当前帧率
            int frameRate = earsDTO.getTargetFPS();

            // Milliseconds per frame; at 25 FPS dur is 40, so 100 ms after the start the index is
            // 2.
            int dur = 1000 / frameRate;
            int currentIndex = (int) ((System.currentTimeMillis() - mCurrentTime) / dur);
            // 超出总帧数
            if(currentIndex >= totalFrames){
                boolean loop = earsDTO.stickerLooping;

                if(loop){
                    mCurrentTime = System.currentTimeMillis();
                    currentIndex = 0;
                }else{
                    mCurrentTime = -1;
                    mRestoreTexture = mStickerTexture;
                    mStickerTexture = -1;
                    mFrameIndex = -1;

                    earsDTO.hide = true; // 标记为隐藏，让他回到静止状态
                    List<FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO> conditions = earsDTO.allConditions;
                    for(int i = 0 ; i < conditions.size(); i++){
                        FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO conditionsDTO = conditions.get(i);
                        // Conditions whose trigger is "A.<key>.hide" are started, which lets this
                        // part's ending drive other parts.
                        final String magic = "A."+earsDTO.getKey()+".hide";
                        if(conditionsDTO.getTriggers().equals(magic)){
                            conditionsDTO.start = true;
                        }
                    }

                    return;
                }
            }

            // A clock that moves backwards would give a negative index, so it is clamped to 0.
            if(currentIndex < 0){
                currentIndex = 0;
            }

            // 同一帧无需更新图片
            if (mFrameIndex == currentIndex) {
                return;
            }

            Log.d(TAG, "updateStickerTexture:earsDTO="+earsDTO.getKey()+",mFrameIndex="+mFrameIndex+",frameIndex="+currentIndex+",dur="+dur);

            String dynamicStickerPath = earsDTO.getKey();
            // One BitMapFrame per part key is kept in bitmapHashMap, so later calls reuse its path
            // list.
            BitMapFrame bitMapFrame = this.bitmapHashMap.get(dynamicStickerPath);
            if(bitMapFrame == null){
                bitMapFrame = new BitMapFrame();
                bitMapFrame.setKey(dynamicStickerPath);
                this.bitmapHashMap.put(dynamicStickerPath,bitMapFrame);
            }

            // 从assets或文件中读取对应位图
            InputStream is = null;
            Bitmap bitmap = null;
            try {
                List<String> strings = bitMapFrame.getFilePaths();
                String prefix = this.faceMode.getPath();
                String[] fs;
                // Directory entries are sorted by name so that frames play in file-name order.
                if(this.faceMode.isFromFile()){
                    File file = new File(prefix,dynamicStickerPath);
                    fs = file.list();
                    if(fs != null) {
                        Arrays.sort(fs);
                    }
                }else{
                    fs = ContextManager.getApplication().getAssets().list(prefix + "/" + dynamicStickerPath);
                }
                if (fs != null) {
                    for (int i = 0; i < fs.length; i++) {
                        String pic = prefix +"/"+ dynamicStickerPath + "/" + fs[i];
                        strings.add(pic);
                    }

                    // The modulo keeps the index inside the path list.
                    String filePath = strings.get(currentIndex % strings.size());
                    try {
                        if(this.faceMode.isFromFile()){
                            is = new FileInputStream(filePath);
                        }else{
                            is = ContextManager.getApplication().getAssets().open(filePath);
                        }
                        // A decode failure or exception leaves bitmap null, which is handled
                        // below.
                        bitmap = BitmapFactory.decodeStream(is);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                // A parked id is brought back, so an ended or failed part reuses its texture id.
                if (mStickerTexture == -1 && mRestoreTexture != -1) {
                    mStickerTexture = mRestoreTexture;
                }
                // A new texture is created only when no id is held; otherwise the held id is
                // passed along with the bitmap.
                if (mStickerTexture == -1) {
                    mStickerTexture = OpenGLUtils.createTexture(bitmap);
                } else {
                    mStickerTexture = OpenGLUtils.createTexture(bitmap, mStickerTexture);
                }
                mRestoreTexture = mStickerTexture;
                mFrameIndex = currentIndex;
                // The bitmap is recycled right after the upload because the texture now holds the
                // pixels.
                bitmap.recycle();
            }else{
                // On a failed load, nothing is drawn, the id is parked, and the frame is retried
                // on the next call.
                mRestoreTexture = mStickerTexture;
                mStickerTexture = -1;
                mFrameIndex = -1;
            }
        } else {
            // Resetting the start time makes the animation begin at frame 0 when a face returns.
            mCurrentTime = -1;
            if (mWeakFilter.get() != null) {
                mWeakFilter.get().stopPlayer();
            }
        }
    }

    HashMap<String,BitMapFrame> bitmapHashMap = new HashMap<>();


    /**
     * 释放贴纸资源
     */
    public void release() {
        // When the current id is parked, the parked id is the one deleted.
        if (mStickerTexture == -1) {
            mStickerTexture = mRestoreTexture;
        }
        OpenGLUtils.deleteTexture(mStickerTexture);
        mStickerTexture = -1;
        mRestoreTexture = -1;
        if (mWeakFilter.get() != null) {
            mWeakFilter.clear();
        }
    }

    /**
     * 获取当前贴纸材质
     * @return
     */
    public int getStickerTexture() {
        return mStickerTexture;
    }

    public FaceMode getStickerData() {
        return faceMode;
    }

    /**
     * The filter uses this to draw stickers for at most one face.
     */
    public int getMaxCount() {
        return 1;
    }
}
