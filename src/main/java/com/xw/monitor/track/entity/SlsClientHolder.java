package com.xw.monitor.track.entity;

public class SlsClientHolder {
}
