/*
 * Holds the form state its subclasses share: the show flags, a BindCardRequest and a Recorder of
 * the user's actions. refreshCardElements clears every flag, so a subclass can switch on only what
 * its channel needs; the Required getters read those same flags. Hooks such as needsBankCardInput,
 * getAuthName and createCertificateInfo return neutral defaults (false, empty, null) until a
 * subclass overrides them. All certificate lookups read the bank info stored in bindRequest.
 */
package com.baidu.wallet.paysdk.controller;

import com.baidu.wallet.paysdk.datamodel.BindCardRequest;
import com.baidu.wallet.paysdk.datamodel.CardElementInfo;
import com.baidu.wallet.paysdk.datamodel.GetCardInfoResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The business side of a card form (binding a card, real-name auth): which fields are shown and
 * required, the form's request, and what the user did (recorder). A field is required exactly
 * when it is shown. Subclasses decide the fields from the card's channel and fill the request.
 */
public abstract class PayControllerBase {

    /**
     * Taken from the runtime class, so log lines name the concrete subclass.
     */
    protected final String TAG = getClass().getSimpleName();

    protected final Recorder recorder = new Recorder();
    /**
     * Starts as an empty request, so the certificate lookups find no bank info until setmBankInfo
     * is called.
     */
    protected BindCardRequest bindRequest = new BindCardRequest();
    /**
     * Never assigned in this class; it stays null until it is set.
     */
    protected CardFormActivity activity;

    protected boolean showCvv;
    protected boolean showValidDate;
    protected boolean showName;
    protected boolean showCertificateCode;
    protected boolean showMobile;
    protected boolean showCertificateType;

    /** The events and typed values of one form, in order. */
    public static class Recorder {
        /**
         * Events and values share one list, so their relative order is kept.
         */
        private final List<String> events = new ArrayList<>();

        public void recordEvent(String event) {
            events.add(event);
        }

        public void recordValue(String name, String value) {
            // For example, recordValue("cvv", "123") adds "cvv=123".
            events.add(name + "=" + value);
        }

        public List<String> getEvents() {
            // Returns the live list, not a copy.
            return events;
        }
    }

    /** The form is sent: its fields go into the request. args: cvv, valid date, name, certificate code, phone, certificate type. */
    protected void onSubmit(String... args) {
        // The submit event is recorded before the fields are filled, so it comes first in the
        // recorder.
        recorder.recordEvent("submit");
        fillCardFields(args);
    }

    /**
     * Empty here; subclasses take args by position in the order the onSubmit comment gives.
     */
    protected void fillCardFields(String... args) {
    }

    /** Hides every field; a subclass shows those its channel asks for. */
    public void refreshCardElements() {
        // Resetting first keeps flags set for an earlier card from carrying over to the next one.
        showCvv = false;
        showValidDate = false;
        showName = false;
        showCertificateCode = false;
        showMobile = false;
        showCertificateType = false;
    }

    protected boolean isCvvRequired() {
        return showCvv;
    }

    protected boolean isValidDateRequired() {
        return showValidDate;
    }

    protected boolean isNameRequired() {
        return showName;
    }

    protected boolean isCertificateCodeRequired() {
        return showCertificateCode;
    }

    /**
     * Like the methods that follow, this gives a default for a form with no card entry and no auth
     * step until a subclass overrides it.
     */
    public boolean needsBankCardInput() {
        return false;
    }

    public boolean isNameVerified() {
        return false;
    }

    public boolean isAuthRequired() {
        return false;
    }

    public boolean supportsAuthType() {
        return false;
    }

    public String getAuthName() {
        return "";
    }

    public String getAuthDesc() {
        return "";
    }

    public ArrayList<CharSequence> getAuthResultWords() {
        // Returns a new list on each call, so a caller may add to it.
        return new ArrayList<CharSequence>();
    }

    public String[] getButtonLabels(int type) {
        // Two empty labels, whatever the type.
        return new String[]{"", ""};
    }

    /** The certificate field for a type (null: the user's own); null when the form has none. */
    public CardElementInfo createCertificateInfo(GetCardInfoResponse.CertificateTypeInfo info) {
        return null;
    }

    public CardElementInfo buildMobileInfo() {
        return null;
    }

    /** The certificate types the card's bank accepts. */
    protected List<GetCardInfoResponse.CertificateTypeInfo> getCertificateTypes() {
        // A missing request, missing bank info or missing type array each gives an empty list.
        GetCardInfoResponse bankInfo = bindRequest == null ? null : bindRequest.getmBankInfo();
        if (bankInfo == null || bankInfo.certificate_type_info == null) {
            return new ArrayList<>();
        }
        // Arrays.asList is a fixed-size view of the array, so adding to it throws; only the empty
        // case returns a growable ArrayList.
        return Arrays.asList(bankInfo.certificate_type_info);
    }

    protected int getCertificateTypeCount() {
        return getCertificateTypes().size();
    }

    /** The type selected in the form: the first accepted type, or null. */
    protected GetCardInfoResponse.CertificateTypeInfo getCurrentCertificateType() {
        List<GetCardInfoResponse.CertificateTypeInfo> types = getCertificateTypes();
        // For example, accepted types ["1", "2"] give the "1" entry, and no types give null.
        return types.isEmpty() ? null : types.get(0);
    }

    /** True when the type is one of the accepted types. */
    protected boolean isCertificateTypeMatched(String type, List<GetCardInfoResponse.CertificateTypeInfo> types) {
        if (type == null || types == null) {
            return false;
        }
        for (GetCardInfoResponse.CertificateTypeInfo info : types) {
            // Null entries are skipped, and the comparison is exact and case-sensitive.
            if (info != null && type.equals(info.type)) {
                return true;
            }
        }
        return false;
    }
}
