// Stand-in for TalHybridX5Client: the maker's hybrid web SDK (not served).
package com.garrora.evrirex.hybrid.api.web;

public class TalHybridX5Client {
}
