// Stand-in for TalAccResp: the maker's account SDK (not served). No account service is reachable: requests report failure and no user is ever logged in.
package com.garrora.user.fusion.entity;

import java.util.ArrayList;
import java.util.List;

/** Responses of the account API. */
public final class TalAccResp {
    private TalAccResp() {
    }

    /** A notice the account service attaches to a result: a code and a text for the user. */
    public static class Notice {
        public int code;
        public String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    /** A response with a text result and a message. */
    public static class StringResp {
        public String result;
        public String message;
        public Notice notice;

        public Notice getNotice() {
            return notice;
        }
    }

    /** Login result: the token and a notice. */
    public static class TokenResp {
        public String code;
        public Notice notice;
        public String tal_token;
        public String tal_id;

        public Notice getNotice() {
            return notice;
        }
    }

    /** Whether the account is shared with the maker's other apps, and which. */
    public static class AccountSharedInfoResp {
        public String message;
        /** Nonzero when the user should be reminded of the sharing. */
        public int shouldRemind;
        public List<ApplistBean> applist = new ArrayList<>();

        /** One app sharing the account. */
        public static class ApplistBean {
            public String icon;
            public String name;
        }
    }

    public static class ChangeIdentityResp {
        private int errCode;
        private String errorMessage;
        private int talMode;
        private Notice notice;

        public Notice getNotice() {
            return notice;
        }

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
