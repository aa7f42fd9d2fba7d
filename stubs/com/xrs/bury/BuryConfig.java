// Stand-in for BuryConfig: the maker's analytics SDK (not served). Events are recorded in memory and logged, not uploaded.
package com.xrs.bury;

/** Where and how long events are cached. */
public class BuryConfig {
    public final String cachePath;
    public final String path;
    public final long day;
    public final long maxFile;
    public final long minSDCard;

    BuryConfig(Builder b) {
        cachePath = b.cachePath;
        path = b.path;
        day = b.day;
        maxFile = b.maxFile;
        minSDCard = b.minSDCard;
    }

    public static class Builder {
        private String cachePath;
        private String path;
        private long day = 5;
        private long maxFile = 10;
        private long minSDCard = 10;

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] key) {
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            return this;
        }

        public Builder setDay(long day) {
            this.day = day;
            return this;
        }

        public Builder setMaxFile(long maxFile) {
            this.maxFile = maxFile;
            return this;
        }

        public Builder setMinSDCard(long minSDCard) {
            this.minSDCard = minSDCard;
            return this;
        }

        public BuryConfig build() {
            return new BuryConfig(this);
        }
    }
}
