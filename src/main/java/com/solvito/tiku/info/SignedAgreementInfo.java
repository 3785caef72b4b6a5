/*
 * Serializable record of a signed agreement for a webcast course: whether signed, its title, link
 * and date.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class SignedAgreementInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int SignedAgreementId;
	public boolean HadSignedAgreement;
	public String AgreementTitle;
	public String AgreementUrl;
	public String SignedDate;
	public String WebcastCourseId;
}
