// Stand-in for TalGestureParams: the maker's AI gesture SDK (not served).
package com.garrora.ai.algo.gesture.entity;

/** Settings of the gesture engine: keys, model files, threads. */
public class TalGestureParams {
    public String appKey;
    public String appSecret;
    public String accessKey;
    public String accessSecret;
    public String detModelPath;
    public String clsModelPath;
    public int threadNum = 1;
    public TalEduType eduType = TalEduType.SUBJECT;
}
