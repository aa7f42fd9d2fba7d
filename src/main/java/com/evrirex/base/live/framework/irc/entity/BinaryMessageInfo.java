package com.evrirex.base.live.framework.irc.entity;

public class BinaryMessageInfo {
}
