/*
 * Pairs the player event interface with a no-op adapter. VPlayerListener declares the events from
 * opening through buffering and playback to closing, and SimpleVPlayerListener leaves each one
 * empty so a caller overrides only what it needs. XESVideoView subclasses the adapter as its inner
 * listener, which forwards events to an outer VPlayerListener and maps some of them to
 * PlayerListener calls.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/** Callbacks of {@link PlayerService}. */
public class VPlayerCallBack {

    /** Everything the player reports while opening, playing and closing a stream. */
    public interface VPlayerListener {
        void getPSServerList(int cur, int total, boolean modeChange);

        void onOpenStart();

        void onOpenSuccess();

        /**
         * XESVideoView calls this with -1 and -1 when opening the url throws an IOException.
         */
        void onOpenFailed(int what, int extra);

        void onBufferStart();

        void onBufferComplete();

        void onDownloadRateChanged(int kbPerSec);

        /**
         * XESVideoView forwards these two values unchanged to its outer listener.
         */
        void onPlaying(long currentPosition, long duration);

        void onSeekComplete();

        void onPlaybackComplete();

        void onPlayError();

        void onHWRenderFailed();

        /**
         * XESVideoView stores this size and re-lays out its surface to width over height before
         * forwarding it.
         */
        void onVideoSizeChanged(int width, int height);

        void onCloseStart();

        void onCloseComplete();
    }

    /** {@link VPlayerListener} with empty methods, to override only what is needed. */
    public static class SimpleVPlayerListener implements VPlayerListener {
        @Override
        public void getPSServerList(int cur, int total, boolean modeChange) {
        }

        @Override
        public void onOpenStart() {
        }

        @Override
        public void onOpenSuccess() {
        }

        @Override
        public void onOpenFailed(int what, int extra) {
        }

        @Override
        public void onBufferStart() {
        }

        @Override
        public void onBufferComplete() {
        }

        @Override
        public void onDownloadRateChanged(int kbPerSec) {
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onPlaybackComplete() {
        }

        @Override
        public void onPlayError() {
        }

        @Override
        public void onHWRenderFailed() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onCloseStart() {
        }

        @Override
        public void onCloseComplete() {
        }
    }
}
