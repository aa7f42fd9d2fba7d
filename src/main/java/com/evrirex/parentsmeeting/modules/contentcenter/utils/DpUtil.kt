package com.evrirex.parentsmeeting.modules.contentcenter.utils

/**
 * Whole pixels of a dp value, for Java-style callers of [dp].
 */
fun getDp(value: Int): Int = value.dp
