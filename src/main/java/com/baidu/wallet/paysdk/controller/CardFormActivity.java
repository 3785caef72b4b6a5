/*
 * An abstract Activity with the three update calls a controller makes to redraw the form: the bank
 * title from a CardInfo, the protocol line from a ProtocolInfo, and one visibility flag for each
 * card field.
 */
package com.baidu.wallet.paysdk.controller;

import android.app.Activity;

import com.baidu.wallet.paysdk.datamodel.GetCardInfoResponse;

/** The card form screen a PayControllerBase drives: it shows the bank, the protocol and the fields asked for. */
public abstract class CardFormActivity extends Activity {

    public abstract void updateBankTitleInfo(GetCardInfoResponse.CardInfo cardInfo, boolean showBank);

    public abstract void updateProtocolFields(GetCardInfoResponse.ProtocolInfo protocolInfo);

    public abstract void updateCardElement(boolean showCvv, boolean showValidDate, boolean showName,
                                           boolean showCertificateCode, boolean showMobile);
}
