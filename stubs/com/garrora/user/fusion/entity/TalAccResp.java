// Stand-in for TalAccResp: the maker's account SDK (not served). No account service is reachable: requests report failure and no user is ever logged in.
package com.garrora.user.fusion.entity;

import java.util.ArrayList;
import java.util.List;

/** Responses of the account API. */
public final class TalAccResp {
    private TalAccResp() {
    }

    /** A response with a text result and a message. */
    public static class StringResp {
        public String result;
        public String message;
        public String notice;

        public String getNotice() {
            return notice;
        }
    }

    /** Login result: the token and a notice. */
    public static class TokenResp {
        public String code;
        public String notice;
        public String tal_token;
        public String tal_id;

        public String getNotice() {
            return notice;
        }
    }

    public static class AccountSharedInfoResp {
        public boolean shouldRemind;
        public List<String> applist = new ArrayList<>();
    }

    public static class ChangeIdentityResp {
        private int errCode;
        private String errorMessage;
        private int talMode;

        public int getErrCode() {
            return errCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public int getTalMode() {
            return talMode;
        }
    }

    public static class CheckPhoneResp {
        public String tag;
    }
}
