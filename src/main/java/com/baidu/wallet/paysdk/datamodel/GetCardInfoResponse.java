/*
 * A data class of public snake_case fields, grouped into nested static holders. No field is
 * checked or given a default, so any of them, nested holders included, may be null.
 */
package com.baidu.wallet.paysdk.datamodel;

/**
 * What the wallet knows about a bank card: its bank, the channel's required fields ("1":
 * required), the protocol, the accepted certificate types and the one-cent check description.
 */
public class GetCardInfoResponse {

    public CardInfo card_info;
    public ChannelInfo channel_info;
    public ProtocolInfo protocol_info;
    /**
     * An array, not a list; PayControllerBase wraps it with Arrays.asList and treats null as no
     * accepted types.
     */
    public CertificateTypeInfo[] certificate_type_info;
    public String one_cents_desc;

    public String getOneCentsDesc() {
        return one_cents_desc;
    }

    public static class CardInfo {
        public String bank_name;
        public String card_type;
    }

    public static class ChannelInfo {
        public CardItemRequired card_item_required;
    }

    /**
     * Each field holds one card field's flag as a string, not as a boolean.
     */
    public static class CardItemRequired {
        public String true_name;
        public String certificate_code;
        public String certificate_type;
        public String mobile;
        public String valid_code;
        public String valid_date;
    }

    public static class ProtocolInfo {
        public String title;
        public String url;
    }

    public static class CertificateTypeInfo {
        /**
         * type is the value isCertificateTypeMatched compares against, exactly and with case.
         */
        public String type;
        public String description;
    }
}
