package com.evrirex.parentsmeeting.modules.downLoad.entity;

public class SegmentSet {
}
