// Stand-in for ITalAccSessionApi: the maker's account SDK (not served). No account service is reachable: requests report failure and no user is ever logged in.
package com.garrora.user.fusion.manager;

/** The login session. */
public interface ITalAccSessionApi {
    int getIdentityMode();

    boolean setModifiedToken(String token);

    void logout(int reason);
}
