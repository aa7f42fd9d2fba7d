// Stand-in for TalRotate: the maker's AI gesture SDK (not served).
package com.garrora.ai.algo.gesture.entity;

public class TalRotate {
}
