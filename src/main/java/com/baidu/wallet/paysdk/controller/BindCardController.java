/*
 * Handles binding a bank card: it decides which card fields the form shows and which values go
 * into the bind request. refreshCardElements reads the bank's per-field requirement flags from
 * bindRequest and combines them with user data cached in PayDataCache. It stores the results in
 * the inherited show flags and pushes them to the activity. fillCardFields later fills bindRequest
 * from form input, reads showCertificateType back and substitutes cached user values for required
 * fields that the form hides. createCertificateInfo and buildMobileInfo describe the prefilled
 * certificate and mobile values, and refreshCardElements calls them to decide whether those fields
 * need input.
 */
package com.baidu.wallet.paysdk.controller;

import android.text.TextUtils;

import com.baidu.wallet.base.datamodel.UserData;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.paysdk.datamodel.CardElementInfo;
import com.baidu.wallet.paysdk.datamodel.GetCardInfoResponse;
import com.baidu.wallet.paysdk.storage.PayDataCache;

/**
 * 主动绑卡-业务控制器
 */
public class BindCardController extends PayControllerBase {

    public BindCardController() {
        super();
        LogUtil.d(TAG, "init Controller : 主动绑卡的业务控制");

    }    

    @Override
    protected void onSubmit(String... args) {
        // With at least two arguments, the first is recorded as a value with an empty companion.
        // The bind_card event is recorded either way, and the base class then handles the
        // submission.
        if (args.length > 1) {
            recorder.recordValue(args[0], "");
        }
        recorder.recordEvent("bind_card");
        super.onSubmit(args);
    }

    @Override
    protected void fillCardFields(String... args) {
        // Each default starts empty and is replaced only from the cache. The name is replaced only
        // when the user has a mobile password, and the phone only when the cached user has a
        // non-empty number.
        String defaultCardOwnerName = "";
        String defaultCertificateCode = "";
        String defaultUserPhone = "";
        if (PayDataCache.getInstance().hasMobilePwd()) {
            defaultCardOwnerName = PayDataCache.getInstance().getUserName();
        }
        
        defaultCertificateCode = PayDataCache.getInstance().getUserId();
        String defaultCertificateType = PayDataCache.getInstance().getCertificateType();
        UserData.UserModel user = PayDataCache.getInstance().getUserInfo();
        if (user != null && !TextUtils.isEmpty(user.mobile_number)) {
            defaultUserPhone = user.mobile_number;
        }
        // args: cvv, valid date, name, certificate code, phone, certificate type
        if (args.length >= 6) {
            if (isCvvRequired()) {
                bindRequest.setmCvv(args[0]);
            }
            if (isValidDateRequired()) {
                // Slashes are stripped, so an entered "12/25" is sent as "1225".
                bindRequest.setmValidDate(args[1].replaceAll(
                        "/", ""));
            }
            // The name comes from the form when the form requires it. If the form hides it but the
            // bank still demands a true name, the cached owner name is used; otherwise the name is
            // blank. The certificate code below follows the same three-way pattern.
            if (isNameRequired()) {
                bindRequest.setmName(args[2]);
            } else if (bindRequest.getmBankInfo() != null
                    && bindRequest.getmBankInfo().channel_info != null
                    && bindRequest.getmBankInfo().channel_info.card_item_required != null
                    && "1".equals(bindRequest.getmBankInfo().channel_info.card_item_required.true_name)) {
                bindRequest.setmName(defaultCardOwnerName);
            } else {
                bindRequest.setmName("");
            }

            if (isCertificateCodeRequired()) {
                bindRequest.setmIdCard(args[3]);
            } else if (bindRequest.getmBankInfo() != null
                    && bindRequest.getmBankInfo().channel_info != null
                    && bindRequest.getmBankInfo().channel_info.card_item_required != null
                    && "1".equals(bindRequest.getmBankInfo().channel_info.card_item_required.certificate_code)) {
                bindRequest.setmIdCard(defaultCertificateCode);
            } else {
                bindRequest.setmIdCard("");
            }
            // Typed phone text is used when present, with spaces removed, so "138 0000 0000"
            // becomes "13800000000". An empty field falls back to the cached mobile only when the
            // bank requires a mobile.
            if (TextUtils.isEmpty(args[4])) {
                if (bindRequest.getmBankInfo() != null
                        && bindRequest.getmBankInfo().channel_info != null
                        && bindRequest.getmBankInfo().channel_info.card_item_required != null
                        && "1".equals(bindRequest.getmBankInfo().channel_info.card_item_required.mobile)) {
                    bindRequest.setmPhone(defaultUserPhone);
                } else {
                    bindRequest.setmPhone("");
                }

            } else {
                bindRequest.setmPhone(args[4].replaceAll(" ",
                        ""));
            }
            // The type follows where the certificate code came from. It is the form's selection
            // when the code was entered and the cached type when the cached code was used. It is
            // empty whenever the type selector is hidden.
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
    public void refreshCardElements() {
        // The base class runs first, so the flags set below override its values whenever the
        // bank's requirement block is present. Without that block, the base class values stand.
        super.refreshCardElements();
        if (bindRequest != null && bindRequest.getmBankInfo() != null
                && bindRequest.getmBankInfo().channel_info != null
                && bindRequest.getmBankInfo().channel_info.card_item_required != null) {
            // Each flag is true only when the bank marks the item with the string "1".
            showCvv = "1"
                    .equals(bindRequest.getmBankInfo().channel_info.card_item_required.valid_code);
            // A name that is already verified is never asked for again, even when the bank
            // requires it.
            showName = "1"
                    .equals(bindRequest.getmBankInfo().channel_info.card_item_required.true_name)
                    && !isNameVerified();
            showValidDate = "1"
                    .equals(bindRequest.getmBankInfo().channel_info.card_item_required.valid_date);
            // The certificate code is shown when the bank requires it and the cache cannot cover
            // it. That happens when there is no cached user id, when the cached type is not among
            // the accepted types, or when the prefilled info for the current type has a display
            // flag other than "1". A required code with a cached id, a matching type and flag "1"
            // stays hidden.
            showCertificateCode = ("1"
                    .equals(bindRequest.getmBankInfo().channel_info.card_item_required.certificate_code)
                    && TextUtils
                            .isEmpty(PayDataCache.getInstance().getUserId()))
                    || ("1"
                            .equals(bindRequest.getmBankInfo().channel_info.card_item_required.certificate_code)
                            && !TextUtils.isEmpty(PayDataCache.getInstance()
                                    .getUserId()) && !isCertificateTypeMatched(PayDataCache
                            .getInstance().getCertificateType(), getCertificateTypes()))
                    || ("1"
                            .equals(bindRequest.getmBankInfo().channel_info.card_item_required.certificate_code)
                            && !TextUtils.isEmpty(PayDataCache.getInstance()
                                    .getUserId())
                            && isCertificateTypeMatched(PayDataCache.getInstance().getCertificateType(), getCertificateTypes())
                            && createCertificateInfo(getCurrentCertificateType()) != null && !"1"
                                .equals(createCertificateInfo(getCurrentCertificateType()).getDisplayFlag()));
            // The mobile field is shown when required, unless the prefilled mobile info carries
            // display flag "1".
            showMobile = "1".equals(bindRequest.getmBankInfo().channel_info.card_item_required.mobile)
                    && (buildMobileInfo() == null || !"1"
                            .equals(buildMobileInfo().getDisplayFlag()));
            showCertificateType = "1"
                    .equals(bindRequest.getmBankInfo().channel_info.card_item_required.certificate_type);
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
            // The certificate-type flag is not passed to the activity; only fillCardFields reads
            // it back.
            activity.updateCardElement(showCvv, showValidDate, showName, showCertificateCode, showMobile);
        }
    }

    @Override
    public boolean needsBankCardInput() {
        return true;
    }

    @Override
    public String getAuthDesc() {
        String desc;
        // The bank's one-cent description is preferred when it is non-empty; otherwise the base
        // class text is used.
        if (bindRequest != null && bindRequest.getmBankInfo() != null
                && !TextUtils.isEmpty(bindRequest.getmBankInfo().getOneCentsDesc())) {
            desc = bindRequest.getmBankInfo().getOneCentsDesc();
        } else {
            desc = super.getAuthDesc();
        }
        return desc;
    }

    @Override
    public CardElementInfo createCertificateInfo(
            GetCardInfoResponse.CertificateTypeInfo info) {
        CardElementInfo cInfo;
        // Without a type, the info carries the cached user id and the user's code flag. With no
        // cached user it stays an empty CardElementInfo. Every branch creates a new object, so
        // this never returns null.
        if (null == info) {
            cInfo = new CardElementInfo();
            UserData.UserModel user = PayDataCache.getInstance().getUserInfo();
            if (null != user) {
                cInfo.setValue(PayDataCache.getInstance()
                        .getUserId());
                UserData.UserModel.DisplayFlag df = user.display_flag;
                if (null != df) {
                    cInfo.setDisplayFlag(df.getCodeFlag());
                }
            }
        } else {
            boolean isIdCardTypeMatcher = isCertificateTypeMatched(info.type, getCertificateTypes());
            int certificateTypeCount = getCertificateTypeCount();
            cInfo = new CardElementInfo();
            UserData.UserModel user = PayDataCache.getInstance().getUserInfo();
            if (null != user) {
                // The cached id is prefilled only for the type it belongs to; every other type
                // starts empty.
                if (info.type.equals(PayDataCache.getInstance()
                        .getCertificateType())) {
                    cInfo.setValue(PayDataCache
                            .getInstance().getUserId());

                } else {
                    cInfo.setValue("");
                }
                UserData.UserModel.DisplayFlag df = user.display_flag;
                // When there is more than one accepted type and this type is among them, only the
                // cached type keeps the user's code flag, and any other type gets "4". For
                // example, with accepted types A and B and cached type A, info for B gives value
                // "" and flag "4". With a single accepted type, or an unmatched type, the user's
                // code flag is used as is.
                if (certificateTypeCount > 1 && isIdCardTypeMatcher) {

                    if (info.type.equals(PayDataCache
                            .getInstance().getCertificateType())) {
                        if (null != df) {
                            cInfo.setDisplayFlag(df.getCodeFlag());
                        }
                    } else {
                        if (null != df) {
                            cInfo.setDisplayFlag("4");
                        }

                    }

                } else {
                    if (null != df) {
                        cInfo.setDisplayFlag(df.getCodeFlag());
                    }
                }
            }
        }

        return cInfo;
    }

    @Override
    public CardElementInfo buildMobileInfo() {
        // The value and the mobile flag come from the cached user. With no cached user, an empty
        // info object is returned rather than null.
        CardElementInfo mInfo = new CardElementInfo();
        UserData.UserModel user = PayDataCache.getInstance().getUserInfo();
        if (null != user) {
            mInfo.setValue(user.mobile_number);

            UserData.UserModel.DisplayFlag df = user.display_flag;
            if (null != df) {
                mInfo.setDisplayFlag(df.getMobileFlag());
            }
        }
        return mInfo;
    }

}
