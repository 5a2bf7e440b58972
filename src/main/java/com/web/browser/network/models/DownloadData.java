/*
 * Carries a download's name, folder and progress across a Parcel: writeToParcel writes fileName,
 * filePath and progress, and CREATOR reads them back in that order through the three-argument
 * constructor, which copies filePath into directory too.
 */
package com.web.browser.network.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A download's file name, folder and percent done. filePath and directory are the same folder
 * under two names.
 */
public class DownloadData implements Parcelable {
    public String fileName;
    public String filePath;
    public String directory;
    public int progress;

    public static final Creator<DownloadData> CREATOR = new Creator<DownloadData>() {
        @Override
        public DownloadData createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order;
            // directory is not written and is rebuilt from filePath.
            return new DownloadData(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public DownloadData[] newArray(int size) {
            return new DownloadData[size];
        }
    };

    /**
     * Leaves the strings null and progress 0.
     */
    public DownloadData() {
    }

    public DownloadData(String fileName, String filePath) {
        this(fileName, filePath, 0);
    }

    public DownloadData(String fileName, String filePath, int progress) {
        this.fileName = fileName;
        this.filePath = this.directory = filePath;
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeInt(progress);
    }
}
