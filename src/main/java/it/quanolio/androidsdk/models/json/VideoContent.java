package it.quanolio.androidsdk.models.json;

/**
 * A video post field: the id of the video.
 */
public class VideoContent implements JsonContent {
    private String videoId;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
