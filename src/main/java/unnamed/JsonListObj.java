/*
 * Holds one design entry as exchanged through Gson. It carries flags, a sample image string,
 * height and width as primitive floats, a frame style, a background, and lists of image stickers,
 * text items and stickers. It also has single changed-item slots for text, image sticker, sticker,
 * background and layer. Instances come from JSON, from one of three constructors, or from copy and
 * setAllValue, which both transfer the same fourteen fields by reference. The five changed-item
 * fields are outside that set, so copy does not carry them and setAllValue does not overwrite
 * them.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class JsonListObj implements Serializable {

    @SerializedName("sample_image")
    @Expose
    private String sampleImg;

    @SerializedName("is_featured")
    @Expose
    private Integer isFeatured;

    /**
     * Starts at 0 for the no-arg and one-arg constructors and for JSON that lacks the key; the
     * five-argument constructor overwrites it with whatever it is given, null included.
     */
    @SerializedName("is_offline")
    @Expose
    private Integer isOffline = 0;

    @SerializedName("json_id")
    @Expose
    private Integer jsonId;

    @SerializedName("is_portrait")
    @Expose
    private Integer isPortrait;

    @SerializedName("frame_json")
    @Expose
    private FrameStyle frameJson;

    @SerializedName("background_json")
    @Expose
    private BackgroundJson backgroundJson;

    /**
     * Primitive floats, so a missing JSON key leaves 0.0 rather than null.
     */
    @SerializedName("height")
    @Expose
    private float height;

    @SerializedName("width")
    @Expose
    private float width;

    /**
     * The three list fields start null rather than empty; readers must handle null, and each
     * setter stores the given list itself.
     */
    @SerializedName("image_sticker_json")
    @Expose
    private ArrayList<ImageStickerJson> imageStickerJson = null;

    @SerializedName("text_json")
    @Expose
    private ArrayList<TextJson> textJson = null;

    @SerializedName("sticker_json")
    @Expose
    private ArrayList<StickerJson> stickerJson = null;

    @SerializedName("is_free")
    @Expose
    private Integer isFree;

    @SerializedName("reEdit_Id")
    @Expose
    private Integer reEdit_Id;

    /**
     * Each changed_* slot holds at most one object; copy and setAllValue skip all five, so they
     * stay as they were set on each instance.
     */
    @SerializedName("changed_text_json")
    @Expose
    private TextJson changedTextJson = null;

    @SerializedName("changed_image_sticker_json")
    @Expose
    private ImageStickerJson changedImageStickerJson = null;

    @SerializedName("changed_sticker_json")
    @Expose
    private StickerJson changedStickerJson = null;

    @SerializedName("changed_background_json")
    @Expose
    private BackgroundJson changedBackgroundJson = null;

    @SerializedName("changed_layer_json")
    @Expose
    private LayerJson changedLayerJson = null;

    public JsonListObj() {
    }

    /**
     * Sets only jsonId; isOffline keeps 0 and every other field stays null or 0.0.
     */
    public JsonListObj(Integer json_id) {
        this.jsonId = json_id;
    }

    /**
     * Assigns five fields in parameter order; passing null for offline replaces the 0 default with
     * null.
     */
    public JsonListObj(String sampleImage, Integer featured, Integer offline,
                       Integer json_id, Integer freeFlag) {
        this.sampleImg = sampleImage;
        this.isFeatured = featured;
        this.isOffline = offline;
        this.jsonId = json_id;
        this.isFree = freeFlag;
    }

    public String getSampleImg() {
        return sampleImg;
    }

    public void setSampleImg(String sampleImg) {
        this.sampleImg = sampleImg;
    }

    public Integer getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(Integer isFeatured) {
        this.isFeatured = isFeatured;
    }

    public Integer getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(Integer isOffline) {
        this.isOffline = isOffline;
    }

    public Integer getJsonId() {
        return jsonId;
    }

    public void setJsonId(Integer jsonId) {
        this.jsonId = jsonId;
    }

    public Integer getIsPortrait() {
        return isPortrait;
    }

    public void setIsPortrait(Integer isPortrait) {
        this.isPortrait = isPortrait;
    }

    public FrameStyle getFrameJson() {
        return frameJson;
    }

    public void setFrameJson(FrameStyle frameJson) {
        this.frameJson = frameJson;
    }

    public BackgroundJson getBackgroundJson() {
        return backgroundJson;
    }

    public void setBackgroundJson(BackgroundJson backgroundJson) {
        this.backgroundJson = backgroundJson;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public ArrayList<ImageStickerJson> getImageStickerJson() {
        return imageStickerJson;
    }

    public void setImageStickerJson(ArrayList<ImageStickerJson> imageStickerJson) {
        this.imageStickerJson = imageStickerJson;
    }

    public ArrayList<TextJson> getTextJson() {
        return textJson;
    }

    public void setTextJson(ArrayList<TextJson> textJson) {
        this.textJson = textJson;
    }

    public ArrayList<StickerJson> getStickerJson() {
        return stickerJson;
    }

    public void setStickerJson(ArrayList<StickerJson> stickerJson) {
        this.stickerJson = stickerJson;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public Integer getReEdit_Id() {
        return reEdit_Id;
    }

    public void setReEdit_Id(Integer reEdit_Id) {
        this.reEdit_Id = reEdit_Id;
    }

    public TextJson getChangedTextJson() {
        return changedTextJson;
    }

    public void setChangedTextJson(TextJson changedTextJson) {
        this.changedTextJson = changedTextJson;
    }

    public ImageStickerJson getChangedImageStickerJson() {
        return changedImageStickerJson;
    }

    public void setChangedImageStickerJson(ImageStickerJson changedImageStickerJson) {
        this.changedImageStickerJson = changedImageStickerJson;
    }

    public StickerJson getChangedStickerJson() {
        return changedStickerJson;
    }

    public void setChangedStickerJson(StickerJson changedStickerJson) {
        this.changedStickerJson = changedStickerJson;
    }

    public BackgroundJson getChangedBackgroundJson() {
        return changedBackgroundJson;
    }

    public void setChangedBackgroundJson(BackgroundJson changedBackgroundJson) {
        this.changedBackgroundJson = changedBackgroundJson;
    }

    public LayerJson getChangedLayerJson() {
        return changedLayerJson;
    }

    public void setChangedLayerJson(LayerJson changedLayerJson) {
        this.changedLayerJson = changedLayerJson;
    }

    /**
     * Overwrites fourteen fields of this object from the argument by assigning references, so
     * afterwards both objects share the same lists, frame and background, and an add to one list
     * shows through both. This object's changed_* fields are untouched. Example: if the source's
     * textJson holds two items, this object's textJson becomes that same two-item list.
     */
    public void setAllValue(JsonListObj jsonListObj) {
        this.setSampleImg(jsonListObj.getSampleImg());
        this.setIsFeatured(jsonListObj.getIsFeatured());
        this.setHeight(jsonListObj.getHeight());
        this.setIsFree(jsonListObj.getIsFree());
        this.setIsOffline(jsonListObj.getIsOffline());
        this.setJsonId(jsonListObj.getJsonId());

        this.setIsPortrait(jsonListObj.getIsPortrait());
        this.setFrameJson(jsonListObj.getFrameJson());
        this.setBackgroundJson(jsonListObj.getBackgroundJson());
        this.setWidth(jsonListObj.getWidth());
        this.setImageStickerJson(jsonListObj.getImageStickerJson());
        this.setTextJson(jsonListObj.getTextJson());
        this.setStickerJson(jsonListObj.getStickerJson());
        this.setReEdit_Id(jsonListObj.getReEdit_Id());
    }

    /**
     * Builds a new instance from the same fourteen fields as setAllValue, so the result is
     * shallow. The copy's sticker and text lists are the same list objects as this one's. Its
     * changed_* fields stay null from the no-arg constructor.
     */
    public JsonListObj copy() {
        JsonListObj jsonListObj = new JsonListObj();
        jsonListObj.setSampleImg(this.getSampleImg());
        jsonListObj.setIsFeatured(this.getIsFeatured());
        jsonListObj.setHeight(this.getHeight());
        jsonListObj.setIsFree(this.getIsFree());
        jsonListObj.setIsOffline(this.getIsOffline());
        jsonListObj.setJsonId(this.getJsonId());
        jsonListObj.setIsPortrait(this.getIsPortrait());
        jsonListObj.setFrameJson(this.getFrameJson());
        jsonListObj.setBackgroundJson(this.getBackgroundJson());
        jsonListObj.setWidth(this.getWidth());
        jsonListObj.setImageStickerJson(this.getImageStickerJson());
        jsonListObj.setTextJson(this.getTextJson());
        jsonListObj.setStickerJson(this.getStickerJson());
        jsonListObj.setReEdit_Id(this.getReEdit_Id());

        return jsonListObj;
    }

    /**
     * Renders nested objects and lists through their own toString, so the output grows with the
     * number of stickers and text items.
     */
    @Override
    public String toString() {
        return "JsonListObj{" +
                "sampleImg='" + sampleImg + '\'' +
                ", isFeatured=" + isFeatured +
                ", isOffline=" + isOffline +
                ", jsonId=" + jsonId +
                ", isPortrait=" + isPortrait +
                ", frameJson=" + frameJson +
                ", backgroundJson=" + backgroundJson +
                ", height=" + height +
                ", width=" + width +
                ", imageStickerJson=" + imageStickerJson +
                ", textJson=" + textJson +
                ", stickerJson=" + stickerJson +
                ", isFree=" + isFree +
                ", reEdit_Id=" + reEdit_Id +
                ", changedTextJson=" + changedTextJson +
                ", changedImageStickerJson=" + changedImageStickerJson +
                ", changedStickerJson=" + changedStickerJson +
                ", changedBackgroundJson=" + changedBackgroundJson +
                ", changedLayerJson=" + changedLayerJson +
                '}';
    }
}
