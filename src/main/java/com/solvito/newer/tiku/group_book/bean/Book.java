/*
 * Plain data holder for one book in a group deal: id, name, cover image URL, document URL and a
 * hasRight flag. BookViewHolder reads the name, the cover URL and the flag to draw a row.
 */
package com.solvito.newer.tiku.group_book.bean;

public class Book {

    private int GoodsId;
    private String GoodsName;
    private String ImageUrl;
    private String DocumentUrl;
    /**
     * Drives the badge visibility in BookViewHolder. It defaults to false and is left out of
     * toString.
     */
    private boolean hasRight;

    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public int getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(int goodsId) {
        GoodsId = goodsId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getDocumentUrl() {
        return DocumentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        DocumentUrl = documentUrl;
    }

    @Override
    public String toString() {
        return "Book{" +
                "GoodsId=" + GoodsId +
                ", GoodsName='" + GoodsName + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", DocumentUrl='" + DocumentUrl + '\'' +
                '}';
    }
}
