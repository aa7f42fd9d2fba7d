/*
 * Path and name constants EmojiHelper uses to find emoji images and their JSON map.
 */
package com.evrirex.common.business.emoji;

public interface EmojiConfig {

    /**
     * asset 和 SD 卡中目录同名，SD 卡文件需放入 {@link com.evrirex.common.download.business.DownloadFiler#getLottieDir()}/{@link #SD_CARD_DIR}中
     * 否则获取不到
     */
    String ASSETS_DIR       = "live_emotions/";
    /**
     * Concatenation gives "live_emotions/live_emotions/live_emotions/".
     */
    String SD_CARD_DIR      = ASSETS_DIR + ASSETS_DIR + ASSETS_DIR;
    String STATIC_DIR       = "static/";
    String LOTTIE_DIR       = "lottie/";
    String STATIC_FILE_PREFIX = "wxlive_expression_";
    String LOTTIE_FILE_PREFIX = "wxlive_lottie_expression_";
    String TAG = "live_emoji_debug";
}
