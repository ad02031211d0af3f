/*
 * Serializable, Gson-mapped catalog entry carrying catalog, category and sub-category ids, a name,
 * three image strings, integer free and featured flags, a boolean offline flag and an optional
 * ImageInfo list. Each field has a plain getter and setter pair; nothing validates, converts or
 * derives values, so whatever the JSON or a setter supplies is returned as is.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Catalog category model object.
 *
 **/
public final class CatalogCategory implements Serializable {

    @SerializedName("catalog_id")
    @Expose
    private Integer catalogId;

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("thumbnail_img")
    @Expose
    private String thumbnailImg;
    @SerializedName("compressed_img")
    @Expose
    private String compressedImg;
    @SerializedName("original_img")
    @Expose
    private String originalImg;
    @SerializedName("is_free")
    @Expose
    private Integer isFree;
    @SerializedName("category_id")
    @Expose
    private Integer categoryId;
    @SerializedName("sub_category_id")
    @Expose
    private Integer subCategoryId;
    @SerializedName("is_featured")
    @Expose
    private Integer isFeatured;

    /**
     * Leaves every field at its initializer: boxed fields null, isOffline false and imageList
     * null.
     */
    public CatalogCategory() {
    }

    /**
     * Fills only catalogId, name and thumbnailImg; getIsFree, getCategoryId and the other boxed
     * getters then return null, and isOffline returns false.
     */
    public CatalogCategory(Integer catalogId, String name, String thumbnailImg) {
        this.catalogId = catalogId;
        this.name = name;
        this.thumbnailImg = thumbnailImg;
    }

    public final Integer getCatalogId() {
        return catalogId;
    }

    public final void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getThumbnailImg() {
        return thumbnailImg;
    }

    public final void setThumbnailImg(String thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }

    public final String getCompressedImg() {
        return compressedImg;
    }

    public final void setCompressedImg(String compressedImg) {
        this.compressedImg = compressedImg;
    }

    public final String getOriginalImg() {
        return originalImg;
    }

    public final void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    /**
     * is_free is an Integer flag rather than a boolean; a missing key yields null, so compare it
     * with a null check before unboxing.
     */
    public final Integer getIsFree() {
        return isFree;
    }

    public final void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public final Integer getCategoryId() {
        return categoryId;
    }

    public final void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public final Integer getSubCategoryId() {
        return subCategoryId;
    }

    public final void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public final Integer getIsFeatured() {
        return isFeatured;
    }

    public final void setIsFeatured(Integer isFeatured) {
        this.isFeatured = isFeatured;
    }

    /**
     * Primitive boolean defaulting to false, unlike the Integer is_offline field in Category, so
     * it can never be null.
     */
    @SerializedName("is_offline")
    @Expose
    private boolean isOffline = false;

    public final boolean isOffline() {
        return isOffline;
    }

    /**
     * Named setOffline to pair with the boolean getter isOffline.
     */
    public final void setOffline(boolean offline) {
        isOffline = offline;
    }

    /**
     * Null until set or supplied by the image_list key; iterate only after a null check.
     */
    @SerializedName("image_list")
    @Expose
    private ArrayList<ImageInfo> imageList = null;

    public final ArrayList<ImageInfo> getImageList() {
        return imageList;
    }

    public final void setImageList(ArrayList<ImageInfo> imageList) {
        this.imageList = imageList;
    }

}
