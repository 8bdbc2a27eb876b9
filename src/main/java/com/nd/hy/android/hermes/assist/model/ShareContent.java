/*
 * An immutable share item: all four fields are set once in the constructor and only read
 * afterwards. Any of them may be null, since nothing checks them.
 */
package com.nd.hy.android.hermes.assist.model;

/** One thing to share: a title, a text, a link and an image. */
public class ShareContent {

    private final String title;
    private final String content;
    private final String url;
    private final String imageUrl;

    public ShareContent(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
