// Stand-in for GLImageAudioFilter: the maker's camera/filter/landmark library (not served).
package com.cyranor.filter.glfilter.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.util.Log;

import com.cyranor.filter.glfilter.utils.OpenGLUtils;

import java.nio.FloatBuffer;

/**
 * A GL filter that draws a texture through a shader program, to the screen or into its own
 * frame buffer; subclasses hook before and after the draw.
 */
public class GLImageAudioFilter {
    protected final String TAG = getClass().getSimpleName();
    protected final Context mContext;
    protected final String mVertexShader;
    protected final String mFragmentShader;
    protected int mProgramHandle = -1;
    protected int mPositionHandle = -1;
    protected int mTextureCoordinateHandle = -1;
    protected int mInputTextureHandle = -1;
    protected int mImageWidth;
    protected int mImageHeight;
    protected int mDisplayWidth;
    protected int mDisplayHeight;
    protected int[] mFrameBuffers;
    protected int[] mFrameBufferTextures;
    protected boolean mIsInitialized;
    private MediaPlayer mAudioPlayer;

    public GLImageAudioFilter(Context context, String vertexShader, String fragmentShader) {
        mContext = context;
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        initProgramHandle();
    }

    public void initProgramHandle() {
        mProgramHandle = OpenGLUtils.createProgram(mVertexShader, mFragmentShader);
        if (mProgramHandle != -1) {
            mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
            mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
            mInputTextureHandle = GLES20.glGetUniformLocation(mProgramHandle, "inputTexture");
            mIsInitialized = true;
        }
    }

    public void onInputSizeChanged(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void onDisplaySizeChanged(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
    }

    /** Makes the frame buffer that {@link #drawFrameBuffer} draws into. */
    public void initFrameBuffer(int width, int height) {
        destroyFrameBuffer();
        mFrameBuffers = new int[1];
        mFrameBufferTextures = new int[1];
        GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
        GLES20.glGenTextures(1, mFrameBufferTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void destroyFrameBuffer() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(1, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }

    /** Draws the texture on the current target; false when the filter has no program. */
    public boolean drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (!mIsInitialized || textureId == OpenGLUtils.GL_NOT_TEXTURE) {
            return false;
        }
        GLES20.glUseProgram(mProgramHandle);
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mInputTextureHandle, 0);
        onDrawFrameBegin();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        onDrawFrameAfter();
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordinateHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        return true;
    }

    /** Draws the texture into the filter's frame buffer and returns that buffer's texture. */
    public int drawFrameBuffer(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (mFrameBuffers == null) {
            return textureId;
        }
        GLES20.glViewport(0, 0, mImageWidth, mImageHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        drawFrame(textureId, vertexBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mFrameBufferTextures[0];
    }

    public void onDrawFrameBegin() {
    }

    public void onDrawFrameAfter() {
    }

    /** Plays the sticker's sound file (looping when asked). */
    public void startPlayer(String audioPath, boolean looping) {
        stopPlayer();
        try {
            mAudioPlayer = new MediaPlayer();
            mAudioPlayer.setDataSource(audioPath);
            mAudioPlayer.setLooping(looping);
            mAudioPlayer.prepare();
            mAudioPlayer.start();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + audioPath + ": " + e);
            stopPlayer();
        }
    }

    /** Stops and releases the sticker's sound. */
    public void stopPlayer() {
        if (mAudioPlayer != null) {
            try {
                mAudioPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    public void release() {
        stopPlayer();
        if (mIsInitialized) {
            GLES20.glDeleteProgram(mProgramHandle);
            mProgramHandle = -1;
        }
        destroyFrameBuffer();
        mIsInitialized = false;
    }
}
