/*
 * An empty class: it has no fields or methods, only its type.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

public class AllLiveBasePagerIml {
}
