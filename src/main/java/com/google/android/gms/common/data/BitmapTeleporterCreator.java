/*
 * Rebuilds a BitmapTeleporter from a Parcel in the SafeParcel field format. validateObjectHeader
 * yields the end offset, and the loop reads one field header at a time and dispatches on its id: 1
 * is the version code, 2 the file descriptor, 3 the type. ensureAtEnd then checks the reader
 * stopped exactly at that offset. Fields absent from the parcel keep their defaults of 0 or null.
 */
package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end marks where this object's fields end in the parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int type = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    parcelFileDescriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    break;
                case 3:
                    type = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their encoded length, so fields this reader does
                    // not know do not derail parsing.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BitmapTeleporter(versionCode, parcelFileDescriptor, type);
    }

    @Override
    public final Object[] newArray(int size) { return new BitmapTeleporter[size]; }
}
