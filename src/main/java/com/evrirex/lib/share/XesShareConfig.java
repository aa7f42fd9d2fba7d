package com.evrirex.lib.share;

/**
 * Settings of the share module.
 */
public class XesShareConfig {
    /** Folder (relative to external storage) where shared pictures are saved. */
    public static final String IMAGE_SAVE_DIR = "parentsmeeting/share/";
}
