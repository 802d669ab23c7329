/*
 * Parcelable value with no fields: writeToParcel writes nothing, so it can travel in a Bundle or
 * Intent and always comes back as a new empty instance.
 */
package com.JalteTix.bk1design;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel in) {
            // Nothing was written, so nothing is read; reading nothing leaves the parcel position
            // unchanged.
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

    AudioItem() {
    }
}
