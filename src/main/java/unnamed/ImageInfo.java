/*
 * Serializable Gson record for one image: an integer img_id and three image strings, thumbnail,
 * compressed and original, each with a plain getter and setter.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ImageInfo implements Serializable{

    /**
     * Boxed Integer, so a missing img_id reads as null.
     */
    @SerializedName("img_id")
    @Expose
    private Integer imgId;
    @SerializedName("thumbnail_img")
    @Expose
    private String thumbnailImg;
    /**
     * The three image strings are independent; nothing here falls back from one to another when
     * one is null.
     */
    @SerializedName("compressed_img")
    @Expose
    private String compressedImg;

    @SerializedName("original_img")
    @Expose
    private String originalImg;

    public final Integer getImgId() {
        return imgId;
    }

    public final void setImgId(Integer imgId) {
        this.imgId = imgId;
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

}
