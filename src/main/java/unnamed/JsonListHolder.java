/*
 * Serializable Gson holder for a JsonListObj list under json_list; the field and accessors are
 * named imageList although the key and element type differ, and the list is null until set.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class JsonListHolder implements Serializable{


    @SerializedName("json_list")
    @Expose
    private ArrayList<JsonListObj> imageList = null;

    public ArrayList<JsonListObj> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<JsonListObj> imageList) {
        this.imageList = imageList;
    }

}
