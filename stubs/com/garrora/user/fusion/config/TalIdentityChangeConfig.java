// Stand-in for TalIdentityChangeConfig: the maker's account SDK (not served). No account service is reachable: requests report failure and no user is ever logged in.
package com.garrora.user.fusion.config;

/** Icons of the identity switch page. */
public class TalIdentityChangeConfig {
    public final int parentIdentityIconId;
    public final int studentIdentityIconId;

    TalIdentityChangeConfig(Builder b) {
        parentIdentityIconId = b.parentIdentityIconId;
        studentIdentityIconId = b.studentIdentityIconId;
    }

    public static class Builder {
        private int parentIdentityIconId;
        private int studentIdentityIconId;

        public Builder parentIdentityIconId(int id) {
            this.parentIdentityIconId = id;
            return this;
        }

        public Builder studentIdentityIconId(int id) {
            this.studentIdentityIconId = id;
            return this;
        }

        public TalIdentityChangeConfig build() {
            return new TalIdentityChangeConfig(this);
        }
    }
}
