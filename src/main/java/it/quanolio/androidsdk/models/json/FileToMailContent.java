package it.quanolio.androidsdk.models.json;

/**
 * A post field that mails a file to the guest: the id of the media to send.
 */
public class FileToMailContent implements JsonContent {
    private int mediaId;

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }
}
