// Stand-in for AppData: OpenInstall (not served).
package com.fm.openinstall.model;

/** Install parameters: the channel and the custom data string. */
public class AppData {
    private String channel = "";
    private String data = "";

    public AppData() {
    }

    public AppData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    public boolean isEmpty() {
        return (channel == null || channel.isEmpty()) && (data == null || data.isEmpty());
    }
}
