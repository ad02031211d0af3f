/*
 * Serializable Gson wrapper for one CustomRatio list under the camelCase customRatio key, unlike
 * the snake_case keys elsewhere; the list is null until set or deserialized.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomRatioHolder implements Serializable{


    @SerializedName("customRatio")
    @Expose
    private ArrayList<CustomRatio> customRatio = null;

    public ArrayList<CustomRatio> getCustomRatio() {
        return customRatio;
    }

    public void setCustomRatio(ArrayList<CustomRatio> customRatio) {
        this.customRatio = customRatio;
    }

}
