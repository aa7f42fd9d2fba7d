package com.evrirex.base.live.framework.live.entity;

public class GroupHonorInfo3v3 {
}
