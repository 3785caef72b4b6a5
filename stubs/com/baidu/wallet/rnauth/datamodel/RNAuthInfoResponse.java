package com.baidu.wallet.rnauth.datamodel;

/** Stand-in for the Baidu wallet SDK: a real-name auth answer and the texts to show with it. */
public class RNAuthInfoResponse {
    public AuthResultWords auth_result_words;

    public static class AuthResultWords {
        public String bankauth_2_title;
        public String bankauth_2_subtitle;
        public String bankauth_3_title;
    }
}
