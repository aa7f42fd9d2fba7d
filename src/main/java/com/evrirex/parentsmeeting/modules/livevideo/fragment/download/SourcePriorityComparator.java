package com.evrirex.parentsmeeting.modules.livevideo.fragment.download;

public class SourcePriorityComparator {
}
