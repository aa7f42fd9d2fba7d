package com.evrirex.parentsmeeting.modules.contentcenter.config;

/**
 * Kinds of red dot a content entry can carry, as sent by the server.
 */
public interface RedDotConfig {
    /** A plain small dot. */
    int RED_DOT_TYPE_DOT = 1;
    /** A dot with a number. */
    int RED_DOT_TYPE_NUMBER = 2;
    /** A dot with a short text. */
    int RED_DOT_TYPE_TEXT = 3;
    /** Prefix of the keys under which seen dots are remembered. */
    String RED_DOT_KEY_PREFIX = "cct";
}
