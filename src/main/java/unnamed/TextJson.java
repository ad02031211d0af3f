/*
 * Holds one text layer as Gson reads and writes it, and travels between screens as a Serializable
 * bundle extra under "text_sticker". Boxed fields stay null when their key is absent, so readers
 * such as TextEditFragment2 substitute their own defaults; only opacity, values and isReEdited
 * start with one. setAllValues overwrites this layer from another.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one text layer of a template. Sizes and shadow distance are pixels at the density
 * the design was made at; values is the 3x3 placement matrix; status is the undo action (1 add,
 * 2 change, 3 delete).
 */
public final class TextJson implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * TextSticker.toTextJson leaves xPos and yPos null and stores the placement only in values.
     */
    @SerializedName("xPos")
    @Expose
    private Float xPos;

    @SerializedName("yPos")
    @Expose
    private Float yPos;

    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("font_name")
    @Expose
    private String fontName;

    @SerializedName("size")
    @Expose
    private Float size;

    /**
     * TextSticker.toTextJson writes it as "#RRGGBB" with no alpha; opacity carries the
     * transparency.
     */
    @SerializedName("color")
    @Expose
    private String color;

    /**
     * Gson builds through the no-arg constructor, so a JSON without "opacity" keeps 100.
     */
    @SerializedName("opacity")
    @Expose
    private Integer opacity = 100;

    /**
     * Degrees; TextSticker fills it from getRotation, in the range -180..180.
     */
    @SerializedName("angle")
    @Expose
    private Double angle;

    @SerializedName("shadow_color")
    @Expose
    private String shadowColor;

    /**
     * TextSticker stores the same number here and in shadow_distance.
     */
    @SerializedName("shadow_radius")
    @Expose
    private Double shadowRadius;

    @SerializedName("shadow_distance")
    @Expose
    private Float shadowDistance;

    @SerializedName("text_align")
    @Expose
    private Integer textAlign;

    /**
     * The JSON keys are "latter" and "line", not the field names: renaming a field leaves stored
     * templates readable, changing a key does not.
     */
    @SerializedName("latter")
    @Expose
    private Float latter_spacing;

    @SerializedName("line")
    @Expose
    private Float line_spacing;

    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * In Matrix.getValues order, as TextSticker fills it; a new TextJson starts with nine zeros
     * rather than an identity matrix.
     */
    @SerializedName("values")
    @Expose
    private float[] values = new float[9];

    /**
     * toTextJson sets this true for layers made from a sticker on the canvas.
     */
    @SerializedName("isReEdited")
    @Expose
    private Boolean isReEdited = false;

    /**
     * Gson uses this constructor, which lets the field initialisers above run.
     */
    public TextJson() {
    }

    /**
     * Leaves every other field at its default; TextSticker.toTextJson starts from this with the
     * sticker's id.
     */
    public TextJson(Integer id) {
        this.id = id;
    }

    public final Integer getId() {
        return id;
    }

    public final void setId(Integer id) {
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

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public final Float getSize() {
        return size;
    }

    public final void setSize(Float size) {
        this.size = size;
    }

    public final String getColor() {
        return color;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final Integer getOpacity() {
        return opacity;
    }

    public final void setOpacity(Integer opacity) {
        this.opacity = opacity;
    }

    public final Double getAngle() {
        return angle;
    }

    public final void setAngle(Double angle) {
        this.angle = angle;
    }

    public final String getShadowColor() {
        return shadowColor;
    }

    public final void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public final Double getShadowRadius() {
        return shadowRadius;
    }

    public final void setShadowRadius(Double shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public final Float getShadowDistance() {
        return shadowDistance;
    }

    public final void setShadowDistance(Float shadowDistance) {
        this.shadowDistance = shadowDistance;
    }

    public final Integer getTextAlign() {
        return textAlign;
    }

    public final void setTextAlign(Integer textAlign) {
        this.textAlign = textAlign;
    }

    public final Float getLatter_spacing() {
        return latter_spacing;
    }

    public final void setLatter_spacing(Float latter_spacing) {
        this.latter_spacing = latter_spacing;
    }

    public final Float getLine_spacing() {
        return line_spacing;
    }

    public final void setLine_spacing(Float line_spacing) {
        this.line_spacing = line_spacing;
    }

    public final Integer getStatus() {
        return status;
    }

    public final void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns the array itself, so changes through it alter this layer.
     */
    public final float[] getValues() {
        return values;
    }

    /**
     * Keeps the caller's array rather than a copy.
     */
    public final void setValues(float[] values) {
        this.values = values;
    }

    public final Boolean getReEdited() {
        return isReEdited;
    }

    public final void setReEdited(Boolean isReEdited) {
        this.isReEdited = isReEdited;
    }

    /**
     * Copies every field of the source, the placement matrix included.
     */
    public final void setAllValues(TextJson textJson) {
        // A null source throws here, before any field changes.
        this.setId(textJson.getId());
        this.setXPos(textJson.getXPos());
        this.setYPos(textJson.getYPos());
        this.setText(textJson.getText());
        this.setFontName(textJson.getFontName());
        this.setSize(textJson.getSize());
        this.setColor(textJson.getColor());
        this.setOpacity(textJson.getOpacity());
        this.setAngle(textJson.getAngle());
        this.setShadowColor(textJson.getShadowColor());
        this.setShadowRadius(textJson.getShadowRadius());
        this.setShadowDistance(textJson.getShadowDistance());
        this.setTextAlign(textJson.getTextAlign());
        this.setLatter_spacing(textJson.getLatter_spacing());
        this.setLine_spacing(textJson.getLine_spacing());
        this.setStatus(textJson.getStatus());
        // Both layers now share one values array: writing into it through either changes the
        // other, while setValues with a new array separates them.
        this.setValues(textJson.getValues());
        this.setReEdited(textJson.getReEdited());
    }
}
