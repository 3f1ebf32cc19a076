/*
 * Holds one station's name, stream URI, optional image and playing flag, and flattens all four
 * into a Parcel. writeToParcel and the private Parcel constructor must keep the same field order:
 * string, URI, image, then a byte. CREATOR rebuilds a Station through that constructor.
 */
package com.ixnovik.kduo.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A radio station: its name, stream URI, image (may be null) and whether it is playing. PLAY hands it
 * to PlayerService as a Parcelable extra.
 */
public final class Station implements Parcelable {

    private final String mStationName;
    private final Uri mStreamUri;
    private final Bitmap mStationImage;
    /**
     * False for a newly constructed station; only setPlaybackState or unparcelling sets it.
     */
    private boolean mPlayback;

    public Station(String stationName, Uri streamUri, Bitmap stationImage) {
        mStationName = stationName;
        mStreamUri = streamUri;
        mStationImage = stationImage;
    }

    private Station(Parcel in) {
        mStationName = in.readString();
        mStreamUri = in.readParcelable(Uri.class.getClassLoader());
        // A null image written by writeParcelable is read back as null.
        mStationImage = in.readParcelable(Bitmap.class.getClassLoader());
        // Any non-zero byte counts as playing; writeToParcel writes only 1 or 0.
        mPlayback = in.readByte() != 0;
    }

    public String getStationName() { return mStationName; }

    public Uri getStreamUri() { return mStreamUri; }

    public Bitmap getStationImage() { return mStationImage; }

    public void setPlaybackState(boolean playback) { mPlayback = playback; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStationName);
        dest.writeParcelable(mStreamUri, flags);
        dest.writeParcelable(mStationImage, flags);
        dest.writeByte((byte) (mPlayback ? 1 : 0));
    }

    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) { return new Station(in); }

        @Override
        public Station[] newArray(int size) { return new Station[size]; }
    };
}
