// Stand-in for ImageUtilJNI: the maker's AI gesture SDK (not served).
package com.garrora.ai.util;

public class ImageUtilJNI {
}
