/*
 * Holds caption text and a list of image ids. The list starts empty so that
 * PostFieldJsonUtil.convertImage can append ids through getImages(), which returns the list
 * itself.
 */
package it.quanolio.androidsdk.models.json;

import java.util.ArrayList;
import java.util.List;

public class ImageContent implements JsonContent {
    private String imageText;
    private List<Integer> images = new ArrayList<>();

    public String getImageText() {
        return imageText;
    }

    public List<Integer> getImages() {
        return images;
    }

    public void setImageText(String imageText) {
        this.imageText = imageText;
    }

    public void setImages(List<Integer> images) {
        this.images = images;
    }
}
