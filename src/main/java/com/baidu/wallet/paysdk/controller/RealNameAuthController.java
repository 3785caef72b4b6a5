/*
 * Runs real-name authentication over bank card input, taking identity data from WalletRNAuthMgr
 * instead of the payment cache. refreshCardElements turns the bank's requirement flags into the
 * inherited show flags and pushes them to the activity. It hides the name once the manager holds
 * one. fillCardFields then builds bindRequest from form input, falling back to the manager's
 * stored name, certificate and mobile when the bank requires a field the form left out. The
 * remaining overrides supply descriptions, result words, button labels and prefilled certificate
 * info from the same manager.
 */
package com.baidu.wallet.paysdk.controller;

import android.text.TextUtils;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.paysdk.datamodel.CardElementInfo;
import com.baidu.wallet.paysdk.datamodel.GetCardInfoResponse;
import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;
import com.baidu.wallet.rnauth.manager.WalletRNAuthMgr;

import java.util.ArrayList;

/**
 * 实名认证-业务控制器
 */
public class RealNameAuthController extends PayControllerBase {

    public RealNameAuthController() {
        super();
        LogUtil.d(TAG, "init Controller : 实名认证的业务控制");

    }

    @Override
    protected void onSubmit(String... args) {
        // This mirrors card binding: the first of two or more arguments is recorded with an empty
        // value, but the event recorded here is easypay_auth.
        if (args.length > 1) {
            recorder.recordValue(args[0], "");
        }
        recorder.recordEvent("easypay_auth");
        super.onSubmit(args);
    }

    @Override
    public boolean needsBankCardInput() {
        return true;
    }

    @Override
    public String getAuthDesc() {
        String desc;
        // Without a bank one-cent description, the base class text is used. When that description
        // exists, the manager's bankauth_3_title replaces it if available, and the one-cent
        // description is only the fallback.
        if (bindRequest == null || bindRequest.getmBankInfo() == null
                || TextUtils.isEmpty(bindRequest.getmBankInfo().getOneCentsDesc())) {
            desc = super.getAuthDesc();
            
        } else {
            RNAuthInfoResponse response = WalletRNAuthMgr.getInstance().getAuthInfo();
            if (response != null
                    && response.auth_result_words != null
                    && !TextUtils.isEmpty(response.auth_result_words.bankauth_3_title)) {
                desc = response.auth_result_words.bankauth_3_title;
            } else {
                desc = bindRequest.getmBankInfo().getOneCentsDesc();
            }
        }
        return desc;
    }

    @Override
    protected void fillCardFields(String... args) {
        // Every default comes from the authentication manager. defaultCertificateType is compared
        // with equals further down, so it must be non-null whenever the bank requires a
        // certificate code.
        String defaultCardOwnerName = WalletRNAuthMgr.getInstance().getTrueName();
        String defaultCertificateCode = WalletRNAuthMgr.getInstance().getCertificateCode();
        String defaultCertificateType = WalletRNAuthMgr.getInstance().getCertificateType();
        String defaultUserPhone = WalletRNAuthMgr.getInstance().getMobile();
        // args: cvv, valid date, name, certificate code, phone, certificate type
        if (args.length >= 6) {
            if (isCvvRequired()) {
                bindRequest.setmCvv(args[0]);
            }
            if (isValidDateRequired()) {
                bindRequest.setmValidDate(args[1].replaceAll("/", ""));
            }
            if (isNameRequired()) {
                bindRequest.setmName(args[2]);
            } else if (bindRequest.getmBankInfo() != null && bindRequest.getmBankInfo().channel_info != null
                    && bindRequest.getmBankInfo().channel_info.card_item_required != null
                    && "1".equals(bindRequest.getmBankInfo().channel_info.card_item_required.true_name)) {
                bindRequest.setmName(defaultCardOwnerName);
            } else {
                bindRequest.setmName("");
            }
            // This branch reads the bank flag directly instead of isCertificateCodeRequired. When
            // the type selected in args[5] equals the stored type, the stored code is sent and the
            // typed code in args[3] is ignored. A different type sends the typed code.
            if (bindRequest.getmBankInfo() != null && bindRequest.getmBankInfo().channel_info != null
                    && bindRequest.getmBankInfo().channel_info.card_item_required != null
                    && "1".equals(bindRequest.getmBankInfo().channel_info.card_item_required.certificate_code)) {
                if (defaultCertificateType.equals(args[5])) {
                    bindRequest.setmIdCard(defaultCertificateCode);
                } else {
                    bindRequest.setmIdCard(args[3]);
                }

            } else {
                bindRequest.setmIdCard("");
            }
            // An empty phone falls back to the manager's mobile only when the bank requires one. A
            // typed phone has its spaces removed before sending.
            if (TextUtils.isEmpty(args[4])) {
                if (bindRequest.getmBankInfo() != null && bindRequest.getmBankInfo().channel_info != null
                        && bindRequest.getmBankInfo().channel_info.card_item_required != null
                        && "1".equals(bindRequest.getmBankInfo().channel_info.card_item_required.mobile)) {
                    bindRequest.setmPhone(defaultUserPhone);
                } else {
                    bindRequest.setmPhone("");
                }

            } else {
                bindRequest.setmPhone(args[4].replaceAll(" ", ""));
            }

            // The type comes from the form when the code was entered there and from the manager
            // otherwise. It is empty whenever the type selector is hidden.
            if (isCertificateCodeRequired()) {
                if (showCertificateType) {
                    bindRequest.setCertificateType(args[5]);
                } else {
                    bindRequest.setCertificateType("");
                }
            } else {
                if (showCertificateType) {
                    bindRequest.setCertificateType(defaultCertificateType);
                } else {
                    bindRequest.setCertificateType("");
                }
            }
        }
        super.fillCardFields(args);
    }

    @Override
    public boolean isNameVerified() {
        return !TextUtils.isEmpty(WalletRNAuthMgr.getInstance().getTrueName());
    }

    @Override
    public String getAuthName() {
        return WalletRNAuthMgr.getInstance().getTrueName();
    }

    @Override
    public void refreshCardElements() {
        super.refreshCardElements();
        // Flags mirror the bank's "1" markers directly, and only the name also depends on
        // verification. The certificate code and mobile are shown whenever they are required,
        // without checking any prefilled values.
        if (bindRequest != null && bindRequest.getmBankInfo() != null && bindRequest.getmBankInfo().channel_info != null
                && bindRequest.getmBankInfo().channel_info.card_item_required != null) {
            showCvv = "1".equals(bindRequest.getmBankInfo().channel_info.card_item_required.valid_code);
            showName = "1".equals(bindRequest.getmBankInfo().channel_info.card_item_required.true_name)
                    && !isNameVerified();
            showValidDate = "1".equals(bindRequest.getmBankInfo().channel_info.card_item_required.valid_date);
            showCertificateCode = "1"
                    .equals(bindRequest.getmBankInfo().channel_info.card_item_required.certificate_code);
            showMobile = "1".equals(bindRequest.getmBankInfo().channel_info.card_item_required.mobile);
            showCertificateType = "1".equals(bindRequest.getmBankInfo().channel_info.card_item_required.certificate_type);
        }
        if (activity != null) {
            if (bindRequest != null && bindRequest.getmBankInfo() != null) {
                activity.updateBankTitleInfo(bindRequest.getmBankInfo().card_info, true);
            } else {
                activity.updateBankTitleInfo(null, true);
            }
            if (bindRequest != null && bindRequest.getmBankInfo() != null) {
                activity.updateProtocolFields(bindRequest.getmBankInfo().protocol_info);
            } else {
                activity.updateProtocolFields(null);
            }
            activity.updateCardElement(showCvv, showValidDate, showName, showCertificateCode, showMobile);
        }

    }

    @Override
    public boolean isAuthRequired() {
        // The answer comes entirely from the manager's bank-auth setting.
        return WalletRNAuthMgr.getInstance().isBankAuthRequired();
    }

    @Override
    public CardElementInfo createCertificateInfo(
            GetCardInfoResponse.CertificateTypeInfo info) {
        CardElementInfo cInfo;
        // Without a type, the manager's display code is used with flag "2". With a type, the
        // display code appears only for the stored type, and flag "2" is set only when that type
        // is also accepted; every other case gets "4". For example, with accepted types A and B
        // and stored type A, info A gives the display code and "2", while info B gives "" and "4".
        if (null == info) {
            cInfo = new CardElementInfo();
            cInfo.setValue(WalletRNAuthMgr.getInstance().getCertificateCodeForDisplay());
            cInfo.setDisplayFlag("2");
        } else {
            boolean isIdCardTypeMatcher = isCertificateTypeMatched(info.type, getCertificateTypes());
            cInfo = new CardElementInfo();
            if (info.type.equals(WalletRNAuthMgr.getInstance().getCertificateType())) {
                cInfo.setValue(WalletRNAuthMgr.getInstance().getCertificateCodeForDisplay());
            } else {
                cInfo.setValue("");
            }

            if (isIdCardTypeMatcher) {
                if (info.type.equals(WalletRNAuthMgr.getInstance().getCertificateType())) {
                    cInfo.setDisplayFlag("2");
                } else {
                    cInfo.setDisplayFlag("4");
                }
            } else {
                cInfo.setDisplayFlag("4");
            }
        }

        return cInfo;
    }

    @Override
    public ArrayList<CharSequence> getAuthResultWords() {
        // The list always holds exactly two entries, title then subtitle. A missing text becomes a
        // single space, so the size never changes.
        ArrayList<CharSequence> result = new ArrayList<CharSequence>();
        RNAuthInfoResponse response = WalletRNAuthMgr.getInstance().getAuthInfo();
        if (response != null && response.auth_result_words != null
                && !TextUtils.isEmpty(response.auth_result_words.bankauth_2_title)) {
            result.add(response.auth_result_words.bankauth_2_title);
        } else {
            result.add(" ");
        }
        if (response != null && response.auth_result_words != null
                && !TextUtils.isEmpty(response.auth_result_words.bankauth_2_subtitle)) {
            result.add(response.auth_result_words.bankauth_2_subtitle);
        } else {
            result.add(" ");
        }
        return result;

    }

    @Override
    public String[] getButtonLabels(int type) {
        // Type 0 and any unlisted type give the first-step label and the check-card label. Type 1
        // gives the second-step label and the next label. The initial assignments serve as the
        // values for unlisted types.
        String button1 = ResUtils.getString(activity, "bd_wallet_bind_card_first_rn");
        switch (type) {
            case 0:
                button1 = ResUtils.getString(activity, "bd_wallet_bind_card_first_rn");
                break;
            case 1:
                button1 = ResUtils.getString(activity, "bd_wallet_bind_card_second");
                break;
            default:
                break;
        }
        String button2 = ResUtils.getString(activity, "ebpay_pay_checkcard");
        switch (type) {
            case 0:
                button2 = ResUtils.getString(activity, "ebpay_pay_checkcard");
                break;
            case 1:
                button2 = ResUtils.getString(activity, "ebpay_pay_next");
                break;
            default:
                break;
        }
        return new String[] { button1, button2 };
    }

    @Override
    public boolean supportsAuthType() {
        // The result is whatever the manager reports for the fixed argument 2.
        return WalletRNAuthMgr.getInstance().isAuthTypeEnabled(2);
    }
}
