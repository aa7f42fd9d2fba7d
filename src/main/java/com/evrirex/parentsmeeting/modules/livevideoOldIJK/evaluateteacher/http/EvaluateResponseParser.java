package com.evrirex.parentsmeeting.modules.livevideoOldIJK.evaluateteacher.http;

/** Parser of the teacher-evaluation answers; the feedback playback driver keeps one and parses nothing with it. */
public class EvaluateResponseParser {
}
