/*
 * Rebuilds a zaa from a safe-parcel. It reads the object header to learn where the object ends,
 * reads fields by id until that position, checks that it stopped exactly at the end, and then
 * constructs the object.
 */
package com.google.android.gms.common.server.converter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.converter.zaa;

public final class ConverterTupleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        StringToIntConverter converter = null;

        // Field order does not matter and unknown ids are skipped. A missing field keeps its
        // default of 0 or null.
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    converter = SafeParcelReader.createParcelable(parcel, header, StringToIntConverter.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // This confirms the loop consumed the object's bytes exactly up to end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zaa(versionCode, converter);
    }

    @Override
    public final Object[] newArray(int size) {
        // newArray gives the typed array that Parcel uses for arrays of this type.
        return new zaa[size];
    }
}
