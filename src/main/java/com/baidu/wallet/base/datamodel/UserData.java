/*
 * A plain data holder with public fields. UserModel nests a DisplayFlag, whose getters return the
 * raw flag strings unchanged and compare them to nothing.
 */
package com.baidu.wallet.base.datamodel;

/** The wallet user as the wallet knows it. */
public class UserData {

    public static class UserModel {
        public String mobile_number;
        public DisplayFlag display_flag;

        /** How a stored value may be shown in a form ("1": shown as stored, other values: typed again). */
        public static class DisplayFlag {
            public String code_flag;
            public String mobile_flag;

            public String getCodeFlag() {
                return code_flag;
            }

            public String getMobileFlag() {
                return mobile_flag;
            }
        }
    }
}
