/*
 * Gson-mapped card record whose fields take their JSON keys from @SerializedName; nested
 * JsonListObj values arrive either as the json_list array or as the single data object, and
 * toString concatenates most fields into one line.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Card model object.
 *
 **/
public final class Card {

    /**
     * cardId is private with no accessor, so its value is visible only through toString.
     */
    @SerializedName("id")
    @Expose
    private Integer cardId;
    @SerializedName("catalog_id")
    @Expose
    public Integer catalogId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("thumbnail_img")
    @Expose
    private String thumbnailImg;
    @SerializedName("compressed_img")
    @Expose
    private String compressedImg;
    @SerializedName("original_img")
    @Expose
    private String originalImg;

    @SerializedName("json_list")
    @Expose
    public ArrayList<JsonListObj> jsonList = null;

    /**
     * Starts at 0, so a card built through the implicit no-argument constructor and read from JSON
     * without an is_cache key reads 0 rather than null.
     */
    @SerializedName("is_cache")
    @Expose
    public Integer isCache = 0;


    @SerializedName("json_id")
    @Expose
    public Integer jsonId;
    @SerializedName("sample_image")
    @Expose
    public String sampleImage;
    /**
     * Boxed Integer flags, so a missing key leaves null; unboxing one into an int without a null
     * check throws NullPointerException.
     */
    @SerializedName("is_free")
    @Expose
    public Integer isFree;
    @SerializedName("is_featured")
    @Expose
    public Integer isFeatured;
    @SerializedName("updated_at")
    @Expose
    public String updatedAt;
    @SerializedName("data")
    @Expose
    public JsonListObj data;



    /**
     * Null fields print as "null"; updatedAt is not part of the output.
     */
    @Override
    public final String toString() {
        return "CardObj{" +
                "id=" + cardId +
                ", catalogId=" + catalogId +
                ", name='" + name + '\'' +
                ", thumbnailImg='" + thumbnailImg + '\'' +
                ", compressedImg='" + compressedImg + '\'' +
                ", originalImg='" + originalImg + '\'' +
                ", jsonListObj=" + jsonList +
                ", is_cache=" + isCache +

                ", jsonId=" + jsonId +
                ", sampleImage='" + sampleImage + '\'' +
                ", isFree=" + isFree +

                ", isFeatured=" + isFeatured +
                ", data=" + data +
                '}';
    }
}
