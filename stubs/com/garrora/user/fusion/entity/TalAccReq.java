// Stand-in for TalAccReq: the maker's account SDK (not served). No account service is reachable: requests report failure and no user is ever logged in.
package com.garrora.user.fusion.entity;

/** Requests of the account API. */
public final class TalAccReq {
    private TalAccReq() {
    }

    public static class SendSmsCodeReq {
        public String phoneCode;
        public String phone;
        public String type;
        public String normalBackgroundColorValue;
        public String confirmBackgroundColorValue;
        public String refreshBackgroundColorValue;

        public SendSmsCodeReq(String phoneCode, String phone, String type) {
            this.phoneCode = phoneCode;
            this.phone = phone;
            this.type = type;
        }
    }

    public static class LoginByCodeReq {
        public String phoneCode;
        public String phone;
        public String smsCode;

        public LoginByCodeReq(String phoneCode, String phone, String smsCode) {
            this.phoneCode = phoneCode;
            this.phone = phone;
            this.smsCode = smsCode;
        }
    }

    public static class LoginByPwdReq {
        public String userName;
        public String password;

        public LoginByPwdReq(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }
    }

    public static class ChangeIdentityReq {
        public int tal_mode;
        public String tal_token;

        public ChangeIdentityReq(int talMode, String talToken) {
            this.tal_mode = talMode;
            this.tal_token = talToken;
        }
    }

    public static class SetPasswordReq {
        public String phone;
        public String phoneCode;
        public String pwd;
        public String tag;
        public String type;
    }

    public static class GetSharedInfoReq {
        public String phone;
        public String phone_code;
        public String type;
    }

    public static class CheckPhoneReq {
        public String phone;
        public String phoneCode;
        public String type;
        public String vCode;
        public String normalBackgroundColorValue;
        public String confirmBackgroundColorValue;
        public String refreshBackgroundColorValue;
    }

    public static class EditUserInfoReq {
        public String province;
        public String city;
        public String county;
        public String school_year;
    }
}
