package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // j marks where this object's fields end in the parcel.
        int j = SafeParcelReader.validateObjectHeader(parcel);
        int num = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        int k = 0;
        // Fields are matched by number, not position, so they may come in any order. A missing
        // field keeps its default of 0 or null.
        while (parcel.dataPosition() < j) {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i)) {
                case 1:
                    k = SafeParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    parcelFileDescriptor = (ParcelFileDescriptor)SafeParcelReader.createParcelable(parcel, i, ParcelFileDescriptor.CREATOR);
                    break;
                case 3:
                    num = SafeParcelReader.readInt(parcel, i);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, j);
        // Arguments follow field numbers 1, 2 and 3.
        return new BitmapTeleporter(k, parcelFileDescriptor, num);
    }

    @Override
    public final Object[] newArray(int i) { return new BitmapTeleporter[i]; }
}
