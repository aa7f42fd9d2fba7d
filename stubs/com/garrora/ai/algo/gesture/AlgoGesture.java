// Stand-in for AlgoGesture: the maker's AI gesture SDK (not served).
package com.garrora.ai.algo.gesture;

public class AlgoGesture {
}
