/*
 * Read-only Gson target for one notice. A missing is_read leaves read false, so a notice without
 * the key counts as unread, and missing strings come back null.
 */
package com.quatetra.sdk.self.data;

import com.google.gson.annotations.SerializedName;

/**
 * A notice for the user and whether it has been read.
 */
public class Notice {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("is_read")
    private boolean read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }
}
