/*
 * Holds a layer move from fromPosition to toPosition with a status. It can also hold a list of
 * further LayerJson entries in layerPositionList. Gson maps each field to the JSON key named in
 * its annotation.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class LayerJson implements Serializable {

    @SerializedName("from_position")
    @Expose
    private Integer fromPosition;

    @SerializedName("to_position")
    @Expose
    private Integer toPosition;

    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * Each element is itself a LayerJson, so entries can nest to any depth; the field starts null.
     */
    @SerializedName("layer_position_list")
    @Expose
    private ArrayList<LayerJson> layerPositionList;

    public LayerJson() {
    }

    /**
     * Sets only the two positions; status and layerPositionList remain null.
     */
    public LayerJson(Integer fromPosition, Integer toPosition) {
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    public final Integer getFromPosition() {
        return fromPosition;
    }

    public final void setFromPosition(Integer fromPosition) {
        this.fromPosition = fromPosition;
    }

    public final Integer getToPosition() {
        return toPosition;
    }

    public final void setToPosition(Integer toPosition) {
        this.toPosition = toPosition;
    }

    public final Integer getStatus() {
        return status;
    }

    public final void setStatus(Integer status) {
        this.status = status;
    }

    public final ArrayList<LayerJson> getLayerPositionList() {
        return layerPositionList;
    }

    public final void setLayerPositionList(ArrayList<LayerJson> layerPositionList) {
        this.layerPositionList = layerPositionList;
    }

    /**
     * Copies only fromPosition and toPosition; status and layerPositionList keep this object's own
     * values.
     */
    public final void setAllValues(LayerJson layerJson) {
        this.setFromPosition(layerJson.getFromPosition());
        this.setToPosition(layerJson.getToPosition());
    }

    /**
     * Prints the nested list by calling each element's toString in turn.
     */
    @Override
    public final String toString() {
        return "LayerJson{" +
                "fromPosition=" + fromPosition +
                ", toPosition=" + toPosition +
                ", status=" + status +
                ", layerPositionList=" + layerPositionList +
                '}';
    }
}
