/*
 * Gson model for a template's background, with two string fields read and written under snake_case
 * keys. It is Serializable, so it can be put whole into a Bundle or an Intent extra.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Background of a template: an image path or URL, or a colour "#RRGGBB" when there is no image.
 */
public final class BackgroundJson implements Serializable {

    @SerializedName("background_image")
    @Expose
    private String backgroundImage;

    @SerializedName("background_color")
    @Expose
    private String backgroundColor;

    public final String getBackgroundImage() {
        return backgroundImage;
    }

    public final void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public final String getBackgroundColor() {
        return backgroundColor;
    }

    public final void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Copies both fields, nulls included, from another instance; a null argument throws
     * NullPointerException.
     */
    public final void setAllValues(BackgroundJson backgroundJson) {
        this.setBackgroundImage(backgroundJson.getBackgroundImage());
        this.setBackgroundColor(backgroundJson.getBackgroundColor());
    }
}
