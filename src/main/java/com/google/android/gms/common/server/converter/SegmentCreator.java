/*
 * Rebuilds a zac from a safe-parcel. It reads field 1 as the version code, field 2 as a string and
 * field 3 as an int, skips any other field ids, and then checks that it stopped exactly at the
 * object's end.
 */
package com.google.android.gms.common.server.converter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.zac;

public final class SegmentCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        // If field 2 is absent, the text stays null. If field 3 is absent, the value stays 0.
        String text = null;
        int value = 0;

        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // These nested checks act like a switch on ids 1, 2 and 3, with every other id falling
            // through to skip.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        value = SafeParcelReader.readInt(parcel, header);
                    }
                } else {
                    text = SafeParcelReader.createString(parcel, header);
                }
            } else {
                versionCode = SafeParcelReader.readInt(parcel, header);
            }
        }

        // This confirms that reading ended exactly at the end position given by the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zac(versionCode, text, value);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zac[size];
    }
}
