/*
 * Gson fills this from the init response's version_info, and Parcelable lets it be passed in a
 * Bundle. The Parcel constructor reads the four fields in exactly the order writeToParcel writes
 * them, so adding a field means changing both in step.
 */
package com.quatetra.sdk.internal.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A newer game version offered at init: name, notes, download URL and whether it is forced.
 */
public class VersionInfo implements Parcelable {
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("notes")
    private String notes;
    @SerializedName("url")
    private String url;
    @SerializedName("forced_update")
    private boolean forcedUpdate;

    public VersionInfo() {
    }

    protected VersionInfo(Parcel in) {
        versionName = in.readString();
        notes = in.readString();
        url = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        forcedUpdate = in.readByte() != 0;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getNotes() {
        return notes;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionName);
        dest.writeString(notes);
        dest.writeString(url);
        dest.writeByte((byte) (forcedUpdate ? 1 : 0));
    }

    /**
     * Android finds this static CREATOR by name when unparcelling.
     */
    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
