package com.evrirex.xslog;

/**
 * Settings of {@link XsLog}: where records wait (cachePath), where daily log files go (path),
 * how many records are buffered in memory (maxQueue) and how many files are kept (maxFile).
 */
public class XsLogConfig {

    String cachePath;
    String path;
    int maxQueue = 1000;
    int maxFile = 100;

    public String getCachePath() {
        return cachePath;
    }

    public String getPath() {
        return path;
    }

    public int getMaxQueue() {
        return maxQueue;
    }

    public int getMaxFile() {
        return maxFile;
    }

    public static class Builder {
        private final XsLogConfig config = new XsLogConfig();

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        public Builder setMaxQueue(int maxQueue) {
            config.maxQueue = maxQueue;
            return this;
        }

        public Builder setMaxFile(int maxFile) {
            config.maxFile = maxFile;
            return this;
        }

        public XsLogConfig build() {
            if (config.path == null) config.path = config.cachePath;
            if (config.cachePath == null) config.cachePath = config.path;
            return config;
        }
    }
}
