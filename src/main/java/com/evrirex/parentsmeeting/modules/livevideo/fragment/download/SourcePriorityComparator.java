package com.evrirex.parentsmeeting.modules.livevideo.fragment.download;

/**
 * The order in which the courseware files of an older room are downloaded (pages and scripts,
 * then images, then the rest, audio and video last); the same order as the live process's block
 * download.
 */
public class SourcePriorityComparator
        extends com.evrirex.parentsmeeting.modules.livebusiness.liveprocess.downloadblock.SourcePriorityComparator {
}
