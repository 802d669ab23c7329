package com.JalteTix.bk1design;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries no state: writeToParcel writes nothing and createFromParcel reads nothing, so every
 * instance rebuilt from a parcel is equivalent.
 */
public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new AudioItem((byte) 0);
        }

        @Override
        public final Object[] newArray(int size) {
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

    private AudioItem() {
    }

    AudioItem(byte b) {
        this();
    }
}
