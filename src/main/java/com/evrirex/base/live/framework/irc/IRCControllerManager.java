package com.evrirex.base.live.framework.irc;

public class IRCControllerManager {
}
