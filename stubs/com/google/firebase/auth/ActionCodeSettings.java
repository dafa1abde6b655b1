// Stands in for firebase-auth's ActionCodeSettings (firebase-auth is not served here).
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class ActionCodeSettings extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ActionCodeSettings> CREATOR = new Parcelable.Creator<ActionCodeSettings>() {
        @Override
        public ActionCodeSettings createFromParcel(Parcel in) {
            return new ActionCodeSettings(in.readString());
        }

        @Override
        public ActionCodeSettings[] newArray(int size) {
            return new ActionCodeSettings[size];
        }
    };

    private final String url;

    /**
     * Keeps only url and has no builder, unlike the real class, which is built through
     * newBuilder() and carries more settings.
     */
    private ActionCodeSettings(String url) {
        this.url = url;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        out.writeString(url);
    }
}
