/*
 * Holds a product detail page's data in public fields with no accessors: ids, titles and image
 * URLs, prices as doubles, sale and evaluation counts, flags, and lists of evaluations, products
 * and image URLs that stay null until assigned.
 */
package com.solvito.tiku.info;

import java.util.ArrayList;

public class Tg2DetailInfo {
	public int SubjectId ;
	public int ProductId;
	public String Title;
	public String SubTitle; 
	public String BannerImageUrl;
	public double SellPrice;
	public double CouponPrice;
	public int ExpireMonth;
	public boolean IsTodayRegisterUser;
	public boolean IsHasEvaluation;
	public int EvaluationCount;
	public String EvaluationCountTitle;
    public int SaleCount;
    public boolean IsBuy;
    public boolean IsVipPrivilege;
    public ArrayList<EvaluationInfo> TopEvaluation;
    public ArrayList<ProductListInfo> ProductList;
    public ArrayList<String> AdImageUrlList;
    public ArrayList<String> DetailImageUrlList;
    public int SubjectParentId;
}
