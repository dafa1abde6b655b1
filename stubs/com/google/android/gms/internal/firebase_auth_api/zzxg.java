// Stands in for firebase-auth's zzxg, its VerifyAssertionRequest (firebase-auth is not served here).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class zzxg extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzxg> CREATOR = new Parcelable.Creator<zzxg>() {
        @Override
        public zzxg createFromParcel(Parcel in) {
            String[] v = in.createStringArray();
            return new zzxg(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]);
        }

        @Override
        public zzxg[] newArray(int size) {
            return new zzxg[size];
        }
    };

    private final String[] values;

    public zzxg(String idToken, String accessToken, String providerId, String tokenSecret, String email,
                String serverAuthCode, String tenantId, String pendingToken, String nonce) {
        // Writes all nine strings as one plain array, not as numbered SafeParcel fields as the
        // real class does.
        values = new String[] {idToken, accessToken, providerId, tokenSecret, email, serverAuthCode, tenantId, pendingToken, nonce};
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(values);
    }
}
