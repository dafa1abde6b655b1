// Stands in for firebase-auth's zzwt, its SendVerificationCodeRequest (firebase-auth is not served here).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class zzwt extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzwt> CREATOR = new Parcelable.Creator<zzwt>() {
        @Override
        public zzwt createFromParcel(Parcel in) {
            // Reads plain values with no SafeParcel header or field ids, unlike a real
            // SafeParcelable.
            return new zzwt(in.readString(), in.readLong());
        }

        @Override
        public zzwt[] newArray(int size) {
            return new zzwt[size];
        }
    };

    private final String phoneNumber;
    private final long timeoutInSeconds;

    public zzwt(String phoneNumber, long timeoutInSeconds) {
        this.phoneNumber = phoneNumber;
        this.timeoutInSeconds = timeoutInSeconds;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(phoneNumber);
        out.writeLong(timeoutInSeconds);
    }
}
