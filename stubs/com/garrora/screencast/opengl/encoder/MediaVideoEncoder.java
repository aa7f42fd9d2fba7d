// Stand-in for MediaVideoEncoder: the maker's screencast SDK (not served).
package com.garrora.screencast.opengl.encoder;

public class MediaVideoEncoder {
}
