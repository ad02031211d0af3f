/*
 * Serializable Gson pair of a frame image string under frame_image and a frame color string under
 * frame_color, each with a getter and setter and no parsing or validation; both start null.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class FrameStyle implements Serializable{

    @SerializedName("frame_image")
    @Expose
    private String frameImage;

    public final String getFrameImage() {
        return frameImage;
    }

    public final void setFrameImage(String frameImage) {
        this.frameImage = frameImage;
    }

    @SerializedName("frame_color")
    @Expose
    private String frameColor;

    public final String getFrameColor() {
        return frameColor;
    }

    public final void setFrameColor(String frameColor) {
        this.frameColor = frameColor;
    }

}
