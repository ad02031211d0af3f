/*
 * Holds one image sticker's state for Gson: id, position, size, angle, opacity, a round flag, a
 * field type, edit and status markers, a Drawable and a nine-float array. Field initializers give
 * opacity 100, fieldType -1, isReEdited false, isModified false and a zeroed nine-element values
 * array. Because the class has a no-arg constructor, Gson keeps these defaults when a key is
 * absent. setAllValues pulls state from another instance, and toString prints the fields for
 * logging.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public final class ImageStickerJson implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("xPos")
    @Expose
    private Float xPos;

    @SerializedName("yPos")
    @Expose
    private Float yPos;

    @SerializedName("image_sticker_image")
    @Expose
    private String imageStickerImage;

    @SerializedName("angle")
    @Expose
    private Double angle;

    @SerializedName("is_round")
    @Expose
    private Integer isRound;

    @SerializedName("height")
    @Expose
    private Float height;

    @SerializedName("width")
    @Expose
    private Float width;

    /**
     * Defaults to 100 so an instance built without JSON still has a value; setOpacity accepts any
     * Integer, null included, with no range check.
     */
    @SerializedName("opacity")
    @Expose
    private Integer opacity = 100;

    /**
     * -1 is the value whenever no field type has been supplied; any other value comes only from
     * JSON or setFieldType.
     */
    @SerializedName("field_type")
    @Expose
    private Integer fieldType = -1;

    @SerializedName("isReEdited")
    @Expose
    private Boolean isReEdited = false;

    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * Holds a Drawable beside the plain data; setAllValues passes it along by reference, so two
     * instances can end up sharing one Drawable.
     */
    @SerializedName("drawable")
    @Expose
    private Drawable drawable;

    /**
     * A primitive boolean, so unlike the boxed isReEdited it can never be null.
     */
    @SerializedName("isModified")
    @Expose
    private boolean isModified = false;

    public final boolean isModified() {
        return isModified;
    }

    public final void setModified(boolean modified) {
        isModified = modified;
    }

    /**
     * A fresh array of nine zeros per instance; getValues returns the live array and setValues
     * stores the given reference, so writes through either change this object directly.
     */
    @SerializedName("values")
    @Expose
    private float[] values = new float[9];

    public ImageStickerJson() {
    }

    /**
     * Sets only the id; every other field keeps its initializer or null.
     */
    public ImageStickerJson(Integer id) {
        this.id = id;
    }

    public final Integer getFieldType() {
        return fieldType;
    }

    public final void setFieldType(Integer fieldType) {
        this.fieldType = fieldType;
    }

    public final Float getXPos() {
        return xPos;
    }

    public final void setXPos(Float xPos) {
        this.xPos = xPos;
    }

    public final Float getYPos() {
        return yPos;
    }

    public final void setYPos(Float yPos) {
        this.yPos = yPos;
    }

    public final String getImageStickerImage() {
        return imageStickerImage;
    }

    public final void setImageStickerImage(String imageStickerImage) {
        this.imageStickerImage = imageStickerImage;
    }

    public final Double getAngle() {
        return angle;
    }

    public final void setAngle(Double angle) {
        this.angle = angle;
    }

    public final Integer getIsRound() {
        return isRound;
    }

    public final void setIsRound(Integer isRound) {
        this.isRound = isRound;
    }

    public final Float getHeight() {
        return height;
    }

    public final void setHeight(Float height) {
        this.height = height;
    }

    public final Float getWidth() {
        return width;
    }

    public final void setWidth(Float width) {
        this.width = width;
    }

    public final Integer getOpacity() {
        return opacity;
    }

    public final void setOpacity(Integer opacity) {
        this.opacity = opacity;
    }

    public final float[] getValues() {
        return values;
    }

    public final void setValues(float[] values) {
        this.values = values;
    }

    public final Integer getId() {
        return id;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final Boolean getReEdited() {
        return isReEdited;
    }

    public final void setReEdited(Boolean reEdited) {
        isReEdited = reEdited;
    }

    public final Integer getStatus() {
        return status;
    }

    public final void setStatus(Integer status) {
        this.status = status;
    }

    public final Drawable getDrawable() {
        return drawable;
    }

    public final void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Copies fourteen fields from the given instance by plain assignment, sharing the Drawable and
     * the boxed values. The values array is not copied, so this object keeps its own nine numbers.
     * A null argument throws NullPointerException at the first getter.
     */
    public final void setAllValues(ImageStickerJson imageStickerJson) {
        this.setId(imageStickerJson.getId());
        this.setXPos(imageStickerJson.getXPos());
        this.setYPos(imageStickerJson.getYPos());
        this.setImageStickerImage(imageStickerJson.getImageStickerImage());
        this.setAngle(imageStickerJson.getAngle());
        this.setIsRound(imageStickerJson.getIsRound());
        this.setHeight(imageStickerJson.getHeight());
        this.setWidth(imageStickerJson.getWidth());
        this.setOpacity(imageStickerJson.getOpacity());
        this.setFieldType(imageStickerJson.getFieldType());
        this.setReEdited(imageStickerJson.getReEdited());
        this.setStatus(imageStickerJson.getStatus());
        this.setModified(imageStickerJson.isModified());
        this.setDrawable(imageStickerJson.getDrawable());
    }

    /**
     * Prints values through Arrays.toString so the nine numbers appear instead of an array
     * reference; the Drawable is left out.
     */
    @Override
    public final String toString() {
        return "ImageStickerJson{" +
                "id=" + id +
                ", xPos=" + xPos +
                ", yPos=" + yPos +
                ", imageStickerImage='" + imageStickerImage + '\'' +
                ", angle=" + angle +
                ", isRound=" + isRound +
                ", height=" + height +
                ", width=" + width +
                ", opacity=" + opacity +
                ", fieldType=" + fieldType +
                ", isReEdited=" + isReEdited +
                ", status=" + status +
                ", isModified=" + isModified +
                ", values=" + Arrays.toString(values) +
                '}';
    }
}
