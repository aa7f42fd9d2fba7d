// Stand-in for HuaweiAsrWrapper: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

/** Settings of the Huawei fallback recogniser (HMS is not part of this build). */
public final class HuaweiAsrWrapper {
    /** Which fallback recogniser the app settings pick. */
    public static int DouDiType;

    private HuaweiAsrWrapper() {
    }
}
