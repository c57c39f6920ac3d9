/*
 * Plain holder for one image of a message, filled by parseMessagesWithAds from an imageDTOList
 * entry.
 */
package app.news.model;

public class ImageInfo {
    public String url;
    public String src;
    public int gifStatus = 0;
    /**
     * width and height default to 0 and are multiplied to rank images by area, so an image missing
     * either one sorts after any image with a positive area.
     */
    public int width = 0;
    public int height = 0;

    public void setSrc(String src) {
        this.src = src;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSrc() {
        return src;
    }

    public String getUrl() {
        return url;
    }


    public int getWidth() {
        return width;
    }

    public int getGifStatus() {
        return gifStatus;
    }

    public void setGifStatus(int gifStatus) {
        this.gifStatus = gifStatus;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
