/*
 * Holds one sticker's state for Gson: id, position, image string, angle, size, a color string with
 * a color-change flag, opacity, edit and status markers, a nine-float values array, a Drawable,
 * and visibility and lock flags. Field initializers set opacity 100, isStickerColorChange false,
 * isReEdited false, isStickerVisible true and isStickerLock false. Gson keeps these defaults when
 * a key is missing, since the class has a no-arg constructor. setAllValues pulls state from
 * another instance, and toString prints a subset of the fields.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public final class StickerJson implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("xPos")
    @Expose
    private Float xPos;

    @SerializedName("yPos")
    @Expose
    private Float yPos;

    @SerializedName("sticker_image")
    @Expose
    private String stickerImage;

    @SerializedName("angle")
    @Expose
    private Double angle;

    @SerializedName("height")
    @Expose
    private Float height;

    @SerializedName("width")
    @Expose
    private Float width;

    /**
     * Stored as the raw string; nothing here parses or checks it.
     */
    @SerializedName("color")
    @Expose
    private String color;

    /**
     * A boxed Boolean that starts false, but setStickerColorChange or JSON can set it to null, and
     * a caller unboxing it would then throw.
     */
    @SerializedName("isStickerColorChange")
    @Expose
    private Boolean isStickerColorChange = false;

    /**
     * Defaults to 100; setOpacity accepts any Integer, with no range check.
     */
    @SerializedName("opacity")
    @Expose
    private Integer opacity = 100;

    @SerializedName("isReEdited")
    @Expose
    private Boolean isReEdited = false;

    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * Nine zeros per new instance; getValues hands out the live array and setValues stores the
     * given reference.
     */
    @SerializedName("values")
    @Expose
    private float[] values = new float[9];

    @Expose
    @SerializedName("drawable")
    private Drawable drawable;

    /**
     * Unlike the other flags this one defaults to true, so a sticker built without the key starts
     * visible.
     */
    @Expose
    @SerializedName("isStickerVisible")
    private Boolean isStickerVisible = true;

    @Expose
    @SerializedName("isStickerLock")
    private Boolean isStickerLock = false;

    public StickerJson() {
    }

    /**
     * Sets only the id; the rest keep their initializer defaults or null.
     */
    public StickerJson(Integer id) {
        this.id = id;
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

    public final String getStickerImage() {
        return stickerImage;
    }

    public final void setStickerImage(String stickerImage) {
        this.stickerImage = stickerImage;
    }

    public final Double getAngle() {
        return angle;
    }

    public final void setAngle(Double angle) {
        this.angle = angle;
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

    public final String getColor() {
        return color;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final Boolean getStickerColorChange() {
        return isStickerColorChange;
    }

    public final void setStickerColorChange(Boolean stickerColorChange) {
        isStickerColorChange = stickerColorChange;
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

    public final Boolean getStickerVisible() {
        return isStickerVisible;
    }

    public final void setStickerVisible(Boolean stickerVisible) {
        isStickerVisible = stickerVisible;
    }

    public final Boolean getStickerLock() {
        return isStickerLock;
    }

    public final void setStickerLock(Boolean stickerLock) {
        isStickerLock = stickerLock;
    }

    /**
     * Copies fifteen fields from the argument by assignment, sharing its Drawable. The values
     * array is not touched, so this object keeps its own numbers. isStickerLock is read from the
     * field directly, which yields the same value as its getter. A null argument throws
     * NullPointerException.
     */
    public final void setAllValues(StickerJson stickerJson) {
        this.setId(stickerJson.getId());
        this.setXPos(stickerJson.getXPos());
        this.setYPos(stickerJson.getYPos());
        this.setStickerImage(stickerJson.getStickerImage());
        this.setAngle(stickerJson.getAngle());
        this.setHeight(stickerJson.getHeight());
        this.setWidth(stickerJson.getWidth());
        this.setColor(stickerJson.getColor());
        this.setStickerColorChange(stickerJson.getStickerColorChange());
        this.setOpacity(stickerJson.getOpacity());
        this.setReEdited(stickerJson.getReEdited());
        this.setStatus(stickerJson.getStatus());
        this.setDrawable(stickerJson.getDrawable());
        this.setStickerVisible(stickerJson.getStickerVisible());
        this.setStickerLock(stickerJson.isStickerLock);
    }

    /**
     * Leaves out drawable, isStickerVisible and isStickerLock, so two stickers that differ only in
     * those print the same text.
     */
    @Override
    public final String toString() {
        return "StickerJson{" +
                "id=" + id +
                ", xPos=" + xPos +
                ", yPos=" + yPos +
                ", stickerImage='" + stickerImage + '\'' +
                ", angle=" + angle +
                ", height=" + height +
                ", width=" + width +
                ", color='" + color + '\'' +
                ", isStickerColorChange=" + isStickerColorChange +
                ", opacity=" + opacity +
                ", isReEdited=" + isReEdited +
                ", status=" + status +
                ", values=" + Arrays.toString(values) +
                '}';
    }
}
