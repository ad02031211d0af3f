/*
 * Serializable Gson base holding an ImageInfo list under image_list, null until set or
 * deserialized; ImageListData extends it to add paging fields.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageListHolder implements Serializable{


    @SerializedName("image_list")
    @Expose
    private ArrayList<ImageInfo> imageList = null;

    public ArrayList<ImageInfo> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<ImageInfo> imageList) {
        this.imageList = imageList;
    }

}
