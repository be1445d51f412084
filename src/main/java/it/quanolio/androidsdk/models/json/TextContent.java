package it.quanolio.androidsdk.models.json;

/**
 * A text post field: its HTML as sent.
 */
public class TextContent implements JsonContent {
    private String htmlText;

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }
}
