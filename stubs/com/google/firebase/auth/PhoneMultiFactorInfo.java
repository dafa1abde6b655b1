// Stands in for firebase-auth's PhoneMultiFactorInfo (firebase-auth is not served here).
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.zzlb;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneMultiFactorInfo extends MultiFactorInfo {
    public static final Parcelable.Creator<PhoneMultiFactorInfo> CREATOR = new Parcelable.Creator<PhoneMultiFactorInfo>() {
        @Override
        public PhoneMultiFactorInfo createFromParcel(Parcel in) {
            // Reads the plain values writeToParcel writes, in its order, rather than the
            // SafeParcel fields of firebase-auth's class.
            return new PhoneMultiFactorInfo(in.readString(), in.readString(), in.readLong(), in.readString());
        }

        @Override
        public PhoneMultiFactorInfo[] newArray(int size) {
            return new PhoneMultiFactorInfo[size];
        }
    };

    private final String uid;
    @Nullable
    private final String displayName;
    private final long enrollmentTimestamp;
    private final String phoneNumber;

    public PhoneMultiFactorInfo(@NonNull String uid, @Nullable String displayName, long enrollmentTimestamp, @NonNull String phoneNumber) {
        this.uid = uid;
        this.displayName = displayName;
        this.enrollmentTimestamp = enrollmentTimestamp;
        this.phoneNumber = phoneNumber;
    }

    @Nullable
    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public long getEnrollmentTimestamp() {
        return enrollmentTimestamp;
    }

    @NonNull
    @Override
    public String getFactorId() {
        return "phone";
    }

    @NonNull
    @Override
    public String getEnrollmentId() {
        return uid;
    }

    @NonNull
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            return new JSONObject().put(FACTOR_ID_KEY, getFactorId()).put("uid", uid).put("displayName", displayName)
                    .put("enrollmentTimestamp", enrollmentTimestamp).put("phoneNumber", phoneNumber);
        } catch (JSONException e) {
            throw new zzlb(e);
        }
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        out.writeString(uid);
        out.writeString(displayName);
        out.writeLong(enrollmentTimestamp);
        out.writeString(phoneNumber);
    }
}
