/*
 * Serializable Gson record tying a sub_category_id to two integer id lists, json_id_list and
 * catalog_id_list, with a getter and setter for each; both lists default to null rather than
 * empty, so check for null before iterating.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SubCategoryRef implements Serializable {
    @SerializedName("sub_category_id")
    @Expose
    private Integer subCategoryId;
    @SerializedName("json_id_list")
    @Expose
    private ArrayList<Integer> jsonIdList = null;
    @SerializedName("catalog_id_list")
    @Expose
    private ArrayList<Integer> catalogIdList = null;

    public Integer getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public ArrayList<Integer> getJsonIdList() {
        return jsonIdList;
    }

    public void setJsonIdList(ArrayList<Integer> jsonIdList) {
        this.jsonIdList = jsonIdList;
    }

    public ArrayList<Integer> getCatalogIdList() {
        return catalogIdList;
    }

    public void setCatalogIdList(ArrayList<Integer> catalogIdList) {
        this.catalogIdList = catalogIdList;
    }

}
