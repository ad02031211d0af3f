/*
 * Holds one advertisement link as Gson maps it from the sync response, each field bound to the
 * JSON key in its @SerializedName. AdvertiseSync stores these objects through AdvertiseRepository
 * and then prefetches two of their images, compressedImg as the banner and appLogoThumbnailImg as
 * the logo, recording each success in one of the two cache flags.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class AdvertiseLink extends BaseResponse {

    /**
     * AdvertiseSync unboxes this into a Long and checks it against the adv_id column to decide
     * whether the link is already stored.
     */
    @SerializedName("advertise_link_id")
    @Expose
    private Integer linkId;

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("thumbnail_img")
    @Expose
    private String thumbnailImg;
    /**
     * AdvertiseSync.cacheImages prefetches this as the banner image; a null or empty value skips
     * the banner fetch.
     */
    @SerializedName("compressed_img")
    @Expose
    private String compressedImg;
    @SerializedName("original_img")
    @Expose
    private String originalImg;

    /**
     * This is the logo variant that AdvertiseSync.cacheImages prefetches; a null or empty value
     * skips the logo fetch.
     */
    @SerializedName("app_logo_thumbnail_img")
    @Expose
    private String appLogoThumbnailImg;
    @SerializedName("app_logo_compressed_img")
    @Expose
    private String appLogoCompressedImg;
    @SerializedName("app_logo_original_img")
    @Expose
    private String appLogoOriginalImg;

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("platform")
    @Expose
    private String platform;
    @SerializedName("app_description")
    @Expose
    private String appDescription;

    /**
     * 0 means the banner has not been fetched yet. cacheImages fetches only when the value is 0,
     * sets it to 1 once Glide delivers the image, and then persists it through updateBannerFlag. A
     * link created without this value starts at 0 and so counts as not cached.
     */
    @SerializedName("is_banner_cache")
    @Expose
    private Integer isBannerCache = 0;
    /**
     * Follows the same protocol as isBannerCache but for the logo image, persisted through
     * updateLogoFlag.
     */
    @SerializedName("is_logo_cache")
    @Expose
    private Integer isLogoCache = 0;

    public Integer getLinkId() {
        return linkId;
    }
    public void setLinkId(Integer linkId) {
        this.linkId = linkId;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnailImg() {
        return thumbnailImg;
    }
    public void setThumbnailImg(String thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }

    public String getCompressedImg() {
        return compressedImg;
    }
    public void setCompressedImg(String compressedImg) {
        this.compressedImg = compressedImg;
    }

    public String getOriginalImg() {
        return originalImg;
    }
    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public String getAppLogoThumbnailImg() {
        return appLogoThumbnailImg;
    }
    public void setAppLogoThumbnailImg(String appLogoThumbnailImg) {
        this.appLogoThumbnailImg = appLogoThumbnailImg;
    }

    public String getAppLogoCompressedImg() {
        return appLogoCompressedImg;
    }
    public void setAppLogoCompressedImg(String appLogoCompressedImg) {
        this.appLogoCompressedImg = appLogoCompressedImg;
    }

    public String getAppLogoOriginalImg() {
        return appLogoOriginalImg;
    }
    public void setAppLogoOriginalImg(String appLogoOriginalImg) {
        this.appLogoOriginalImg = appLogoOriginalImg;
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlatform() {
        return platform;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppDescription() {
        return appDescription;
    }
    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    /**
     * cacheImages unboxes this with intValue(), so it must not be null when a link reaches that
     * method.
     */
    public Integer getIsBannerCache() {
        return isBannerCache;
    }
    public void setIsBannerCache(Integer isBannerCache) {
        this.isBannerCache = isBannerCache;
    }

    public Integer getIsLogoCache() {
        return isLogoCache;
    }
    public void setIsLogoCache(Integer isLogoCache) {
        this.isLogoCache = isLogoCache;
    }

}
