/*
 * Draws an animated sticker over each camera frame, placed and turned to follow a detected face.
 * The constructor registers one sticker loader, and onInputSizeChanged sets up a perspective
 * projection with a camera at z=6. drawFrameBuffer first passes the input through the base draw.
 * Then, for each confident face, it asks every loader for its current frame texture, rebuilds the
 * sticker quad and MVP matrix from the face's landmarks and angles, and draws that texture. The
 * shared fields mVertexBuffer and mMVPMatrix are rewritten per face, and onDrawFrameBegin uploads
 * mMVPMatrix and turns on blending. onInputSizeChanged must run before drawing, since mRatio and
 * the projection are zero or identity until then.
 */
package com.cyranor.filter.glfilter.stickers;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.util.Log;

import com.cyranor.filter.glfilter.resourcest.FaceMode;
import com.cyranor.filter.glfilter.resourcest.FaceModeParse;
import com.cyranor.filter.glfilter.stickers.bean.ShangTangSticker;
import com.cyranor.filter.glfilter.utils.OpenGLUtils;
import com.cyranor.filter.glfilter.utils.TextureRotationUtils;
import com.cyranor.landmark.LandmarkEngine;
import com.cyranor.landmark.OneFace;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * 动态贴纸绘制滤镜
 */
public class DynamicStickerNormalStFilter extends DynamicStickerBaseStFilter {

    /**
     * Location of the uMVPMatrix uniform, or -1 when the program handle is -1; with -1,
     * onDrawFrameBegin skips the upload.
     */
    private int mMVPMatrixHandle;

    /**
     * Starts as the full-screen cube quad and is overwritten by calculateStickerVertices for each
     * face before each sticker draw.
     */
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;

    private float[] mProjectionMatrix = new float[16];
    private float[] mViewMatrix = new float[16];
    private float[] mModelMatrix = new float[16];
    private float[] mMVPMatrix = new float[16];

    /**
     * Four x,y corners in the order bottom-left, bottom-right, top-left, top-right, in the same
     * units as the projection's visible plane.
     */
    private float[] mStickerVertices = new float[8];

    /**
     * Width divided by height, used as the projection's x half-extent; for 720x1280 it is 0.5625.
     */
    private float mRatio;

    /**
     * Turns a pixel value divided by image height into the 0..2 range, and is applied again to map
     * onto the ±2 plane the camera sees.
     */
    private static final float ProjectionScale = 2.0f;

    public DynamicStickerNormalStFilter(Context context, ShangTangSticker dynamicSticker, FaceMode.PartsDTO.EarsDTO earsDTO) {
        super(context, dynamicSticker, earsDTO, OpenGLUtils.getShaderFromAssets(context, "shader/sticker/vertex_sticker_normal.glsl")
                , OpenGLUtils.getShaderFromAssets(context, "shader/sticker/fragment_sticker_normal.glsl"));
        if (mDynamicSticker != null) {
            // Without a sticker the loader list stays empty, so drawFrameBuffer draws no stickers.
            mStickerLoaderList.add(new DynamicStickerStLoader(this, mDynamicSticker.faceMode, earsDTO));
        }
        initMatrix();
        initBuffer();
    }

    private void initMatrix() {
        Matrix.setIdentityM(mProjectionMatrix, 0);
        Matrix.setIdentityM(mViewMatrix, 0);
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.setIdentityM(mMVPMatrix, 0);
    }

    private void initBuffer() {
        // Drops any earlier buffers, so calling this again does not keep the old ones.
        releaseBuffer();
        mVertexBuffer = OpenGLUtils.createFloatBuffer(TextureRotationUtils.CubeVertices);
        mTextureBuffer = OpenGLUtils.createFloatBuffer(TextureRotationUtils.TextureVertices_flipx);
    }

    private void releaseBuffer() {
        if (mVertexBuffer != null) {
            mVertexBuffer.clear();
            mVertexBuffer = null;
        }
        if (mTextureBuffer != null) {
            mTextureBuffer.clear();
            mTextureBuffer = null;
        }
    }


    @Override
    public void initProgramHandle() {
        super.initProgramHandle();
        if (mProgramHandle != -1) {
            //绑定变量
            mMVPMatrixHandle = GLES30.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        } else {
            mMVPMatrixHandle = -1;
        }
    }

    @Override
    public void onInputSizeChanged(int width, int height) {
        super.onInputSizeChanged(width, height);

        mRatio = width / (float) height;
        // With near=3 and the eye at z=6, the z=0 plane has a visible half-height of 1*6/3=2 and a
        // half-width of 2*mRatio, which is the same range calculateStickerVertices maps sticker
        // coordinates into.
        Matrix.frustumM(mProjectionMatrix, 0, -mRatio, mRatio, -1, 1, 3.0f, 9.0f);
        Matrix.setLookAtM(mViewMatrix, 0, 0, 0, 6.0f, 0, 0, 0, 0, 1.0f, 0);
    }

    @Override
    public void release() {
        super.release();
        releaseBuffer();
    }

    @Override
    public boolean drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        int textureIdOut = drawFrameBuffer(textureId, vertexBuffer, textureBuffer);
        // Resets mMVPMatrix so that an upload during the full-frame draw uses identity and not the
        // last face's sticker transform.
        Matrix.setIdentityM(mMVPMatrix, 0);
        return super.drawFrame(textureIdOut, vertexBuffer, textureBuffer);
    }

    @Override
    public int drawFrameBuffer(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // The camera frame itself must be drawn untransformed, so identity is set before the first
        // base draw.
        Matrix.setIdentityM(mMVPMatrix, 0);

        super.drawFrameBuffer(textureId, vertexBuffer, textureBuffer);

        if (mStickerLoaderList.size() > 0 && LandmarkEngine.getInstance().hasFace()) {
            // getMaxCount returns 1, so at most one face gets stickers.
            int facesize = Math.min(LandmarkEngine.getInstance().getFaceSize(), mStickerLoaderList.get(0).getMaxCount());
            for (int i = 0; i < facesize; i++) {
                OneFace face = LandmarkEngine.getInstance().getOneFace(i);
                // Faces with confidence at or below 0.5 are skipped.
                if (face.confidence > 0.5f) {
                    for (int j = 0; j < mStickerLoaderList.size(); j++) {
                        // The lock on this filter is held while the loader texture, the shared
                        // vertex buffer and the MVP are updated and drawn, so code synchronized on
                        // the filter cannot interleave with that sequence.
                        synchronized (this) {
                            mStickerLoaderList.get(j).updateStickerTexture();
                            calculateStickerVertices(mStickerLoaderList.get(j).getStickerData(), face);
                            super.drawFrameBuffer(mStickerLoaderList.get(j).getStickerTexture(), mVertexBuffer, mTextureBuffer);
                        }
                    }
                }
            }
            GLES30.glFlush();
        }
        // Returns the framebuffer texture that both the camera frame and the stickers were drawn
        // into.
        return mFrameBufferTextures[0];
    }

    /**
     * Sticker pixels per model unit; it keeps its value from the last computation when a face mode
     * has no two-point position list, and is 0.6 before any computation.
     */
    float scale = 0.6f;

    @Override
    public void onDrawFrameBegin() {
        super.onDrawFrameBegin();
        if (mMVPMatrixHandle != -1) {
            GLES30.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
        }
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
        // Premultiplied-alpha blending for colour: the result is src + dst*(1-srcAlpha), while
        // alpha adds src and dst.
        GLES30.glBlendFuncSeparate(
                GLES30.GL_ONE,
                GLES30.GL_ONE_MINUS_SRC_ALPHA,
                GLES30.GL_ONE,
                GLES30.GL_ONE
        );
    }

    @Override
    public void onDrawFrameAfter() {
        super.onDrawFrameAfter();
        GLES30.glDisable(GLES30.GL_BLEND);
    }

    private void calculateStickerVertices(FaceMode faceMode, OneFace face) {
        // On an early return, the sticker is drawn with whatever vertices and MVP the previous
        // call left.
        if (face == null || face.vertexPoints == null) {
            return;
        }

        // 根据两个定位点在人脸上的距离计算缩放系数
        List<FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO> positionList = earsDTO.getPosition().getPositionX();

        // The scale is the landmark x-distance divided by the model x-distance; landmarks 200 px
        // apart against model points 100 apart give 2.0.
        if(positionList != null && positionList.size() == 2){
            FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO px = positionList.get(0);
            FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO py = positionList.get(1);

            PointF cpx = face.landmarks2.get(FaceModeParse.getPositionIndex(px));
            PointF cpy = face.landmarks2.get(FaceModeParse.getPositionIndex(py));

            double d1 = (cpx.x -cpy.x)/((px.getX() - py.getX()));

            this.scale = (float)d1;
        }

        float stickerWidth = earsDTO.getWidth() * scale;
        // The height keeps the model's aspect ratio at the scaled width.
        float stickerHeight = stickerWidth * earsDTO.getHeight() / earsDTO.getWidth();


        // 计算中心点
        List<FaceMode.PartsDTO.EarsDTO.RotateCenterDTO> tmpPoints = earsDTO.getRotateCenter();
        // Each rotate-center point yields a centre estimate: its landmark, minus its scaled model
        // offset, plus half the sticker size. The estimates are then averaged.
        float centerX = 0;
        float centerY = 0;
        for (int i = 0; i < tmpPoints.size(); i++) {
                FaceMode.PartsDTO.EarsDTO.RotateCenterDTO tmpRotateCenterDTO = tmpPoints.get(i);
                PointF modelCenter = face.landmarks2.get(FaceModeParse.getRotateCenterIndex(tmpRotateCenterDTO));
                centerX += modelCenter.x - (tmpRotateCenterDTO.getX() * scale ) + stickerWidth/2;
                centerY += modelCenter.y - (tmpRotateCenterDTO.getY() * scale ) + stickerHeight/2;
            }
            centerX = centerX / tmpPoints.size();
            // Flips y from image coordinates, where y points down, to GL coordinates, where y
            // points up.
            centerY = mImageHeight - centerY / tmpPoints.size();

            // 中心点转到-1,1局部坐标系
            centerX = (centerX / mImageHeight) * ProjectionScale;
            centerY = (centerY / mImageHeight) * ProjectionScale;
            centerX = (centerX - mRatio) * ProjectionScale;
            centerY = (centerY - ProjectionScale/2) * ProjectionScale;

            // w and h are half-extents. The ±2 plane spans 4 units over the image height, so half
            // of stickerWidth becomes stickerWidth*2/height.
            float w = (stickerWidth / mImageHeight) * ProjectionScale;
            float h = (w * earsDTO.getHeight())/earsDTO.getWidth();


            // 位置调整
            float xAdjust = 0;
            float yAdjust = 0;
            xAdjust = stickerWidth * xAdjust / mImageHeight * ProjectionScale;
            yAdjust = stickerHeight * yAdjust / mImageHeight * ProjectionScale;

            // 贴纸区域
            centerX = centerX + xAdjust * ProjectionScale;
            centerY = centerY + yAdjust * ProjectionScale;

            mStickerVertices[0] = centerX - w;
            mStickerVertices[1] = centerY - h;

            mStickerVertices[2] = centerX + w;
            mStickerVertices[3] = centerY - h;

            mStickerVertices[4] = centerX - w;
            mStickerVertices[5] = centerY + h;

            mStickerVertices[6] = centerX + w;
            mStickerVertices[7] = centerY + h;


            // 更新顶点缓冲
            mVertexBuffer.clear();
            mVertexBuffer.position(0);
            mVertexBuffer.put(mStickerVertices);

            // 模型变换
            Matrix.setIdentityM(mModelMatrix, 0);
            // 平移（中心点）
            Matrix.translateM(mModelMatrix, 0, centerX, centerY, 0);

            // 旋转，注意roll对应本地坐标系的Z轴方向，yaw对应本地坐标系的y轴方向，pitch对应本地坐标系的x轴方向
            float rollAngle = face.pitch;
            float yawAngle = face.yaw;
            float pitchAngle = face.roll;

            // 限制yaw和pitch的大小
            if (Math.abs(yawAngle) > 50) {
                yawAngle =  (yawAngle / Math.abs(yawAngle)) * 50;
            }
            if (Math.abs(rollAngle) > 30) {
                rollAngle =  (rollAngle / Math.abs(rollAngle)) * 30;
            }

            Matrix.rotateM(mModelMatrix, 0, pitchAngle, 0f, 0f, 1f);
            Matrix.rotateM(mModelMatrix, 0, yawAngle, 0f, 1f, 0f);
            Matrix.rotateM(mModelMatrix, 0, rollAngle, 1f, 0f, 0f);
            Log.d(TAG, "calculateStickerVertices:rollAngle=" + pitchAngle + ",yawAngle=" + yawAngle + ",pitchAngle=" + rollAngle);

            // 移动到原点
            Matrix.translateM(mModelMatrix, 0, -centerX, -centerY, 0);

            // model转换 model -> world
            Matrix.setIdentityM(mMVPMatrix, 0);
            // Builds MVP = projection × view × model; the identity set just before is fully
            // overwritten by the first multiply.
            Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
            Matrix.multiplyMM(mMVPMatrix, 0, mMVPMatrix, 0, mModelMatrix, 0);
    }

}
