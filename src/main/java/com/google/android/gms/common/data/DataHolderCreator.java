/*
 * Rebuilds a DataHolder from a Parcel in SafeParcel format, reading fields by id until the
 * object's end offset: 1 is column names, 2 cursor windows, 3 status code, 4 metadata bundle, 1000
 * version code. Unknown ids are skipped and missing ones keep null or 0. ensureAtEnd checks the
 * parse stopped exactly at the end.
 */
package com.google.android.gms.common.data;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DataHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end marks where this object's fields end in the parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String[] columns = null;
        android.database.CursorWindow[] cursorWindows = null;
        Bundle metadata = null;
        int versionCode = 0;
        int statusCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: columns = SafeParcelReader.createStringArray(parcel, header); break;
                case 2: cursorWindows = SafeParcelReader.createTypedArray(parcel, header, android.database.CursorWindow.CREATOR); break;
                case 3: statusCode = SafeParcelReader.readInt(parcel, header); break;
                case 4: metadata = SafeParcelReader.createBundle(parcel, header); break;
                // Field ids need not be consecutive: the version code travels under id 1000 and is
                // matched wherever it appears in the parcel.
                case 1000: versionCode = SafeParcelReader.readInt(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header); break;
            }
        } SafeParcelReader.ensureAtEnd(parcel, end);
        DataHolder dataHolder = new DataHolder(versionCode, columns, cursorWindows, statusCode, metadata);
        // zad() runs only after the constructor has received every parsed field.
        dataHolder.zad();
        return dataHolder;
    }

    @Override
    public final Object[] newArray(int size) { return new DataHolder[size]; }
}
