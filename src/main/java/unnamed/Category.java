/*
 * Serializable, Gson-mapped category record with ids, a name, three image strings, integer free,
 * featured and offline flags, an offline JSON string, a gradient id and an update time kept as raw
 * text. Three constructors cover the empty, offline and gradient cases; each leaves the fields it
 * does not name null. toString prints every field except updatedAt.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Category model object.
 *
 **/
public final class Category implements Serializable {
    /**
     * Separate from catalogId; no constructor with arguments sets it, so it stays null unless a
     * setter or deserialization supplies it.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    public final Integer getId() {
        return id;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    @SerializedName("catalog_id")
    @Expose
    private Integer catalogId;

    public final Integer getCatalogId() {
        return catalogId;
    }

    public final void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    @SerializedName("name")
    @Expose
    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @SerializedName("thumbnail_img")
    @Expose
    private String thumbnailImg;

    public final String getThumbnailImg() {
        return thumbnailImg;
    }

    public final void setThumbnailImg(String thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }

    @SerializedName("compressed_img")
    @Expose
    private String compressedImg;

    public final String getCompressedImg() {
        return compressedImg;
    }

    public final void setCompressedImg(String compressedImg) {
        this.compressedImg = compressedImg;
    }

    @SerializedName("original_img")
    @Expose
    private String originalImg;

    public final String getOriginalImg() {
        return originalImg;
    }

    public final void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    @SerializedName("is_free")
    @Expose
    private Integer isFree;

    public final Integer getIsFree() {
        return isFree;
    }

    public final void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    @SerializedName("is_featured")
    @Expose
    private Integer isFeatured;

    public final Integer getIsFeatured() {
        return isFeatured;
    }

    public final void setIsFeatured(Integer isFeatured) {
        this.isFeatured = isFeatured;
    }

    /**
     * Integer flag rather than boolean; null when the key is missing, so check for null before
     * unboxing.
     */
    @SerializedName("is_offline")
    @Expose
    private Integer is_offline;

    public final Integer getIs_offline() {
        return is_offline;
    }

    public final void setIs_offline(Integer is_offline) {
        this.is_offline = is_offline;
    }

    /**
     * JSON kept as a plain string; nothing in this class parses it.
     */
    @SerializedName("offline_json")
    @Expose
    private String offline_json;

    public final String getOffline_json() {
        return offline_json;
    }

    public final void setOffline_json(String offline_json) {
        this.offline_json = offline_json;
    }

    /**
     * Only the numeric id is stored here; no gradient data is resolved.
     */
    @SerializedName("gradient_id")
    @Expose
    private Integer gradient_id;

    public final Integer getGradient_id() {
        return this.gradient_id;
    }

    public final void setGradient_id(Integer value) {
        this.gradient_id = value;
    }

    /**
     * Kept as the raw string from the reply, with no date parsing.
     */
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public final String getUpdatedAt() {
        return updatedAt;
    }

    public final void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Leaves every field null.
     */
    public Category() {
    }

    /**
     * Sets catalogId, name, is_offline and offline_json; id, the image strings, the other flags,
     * gradient_id and updatedAt stay null.
     */
    public Category(Integer catalogId, String name, Integer is_offline, String offline_json) {
        this.catalogId = catalogId;
        this.name = name;
        this.is_offline = is_offline;
        this.offline_json = offline_json;
    }

    /**
     * Sets catalogId, name and gradient_id; the offline fields, id and image strings stay null.
     */
    public Category(Integer catalogId, String name, Integer gradient_id) {
        this.catalogId = catalogId;
        this.name = name;
        this.gradient_id = gradient_id;
    }

    @Override
    public final String toString() {
        // One concatenation in which any null field prints as "null".
        return "Category{id=" + this.id + ", catalogId=" + this.catalogId + ", name='" + this.name + '\'' + ", thumbnailImg='" + this.thumbnailImg + '\'' + ", compressedImg='" + this.compressedImg + '\'' + ", originalImg='" + this.originalImg + '\'' + ", isFree=" + this.isFree + ", isFeatured=" + this.isFeatured + ", is_offline=" + this.is_offline + ", offline_json='" + this.offline_json + '\'' + ", gradient_id=" + this.gradient_id + '}';
    }
}
