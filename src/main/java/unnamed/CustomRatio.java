/*
 * Gson model of one canvas size with the name of its thumbnail image. The boxed Integer fields
 * stay null when the JSON leaves out width or height, so callers that unbox them must check first.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One canvas size of assets/custom_ratio.json, with its thumbnail.
 */
public class CustomRatio implements Serializable {

    @SerializedName("width")
    @Expose
    private Integer width;

    @SerializedName("height")
    @Expose
    private Integer height;

    @SerializedName("image")
    @Expose
    private String image;

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getImage() {
        return image;
    }
}
