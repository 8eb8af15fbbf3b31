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
        // j marks where this object's fields end in the parcel.
        int j = SafeParcelReader.validateObjectHeader(parcel);
        String[] accounts = null;
        android.database.CursorWindow[] cursorWindows = null;
        Bundle metadata = null;
        int version = 0;
        int rows = 0;
        // Fields may come in any order. Any that are absent stay null or 0.
        while (parcel.dataPosition() < j) {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i)) {
                case 1: accounts = SafeParcelReader.createStringArray(parcel, i); break;
                case 2: cursorWindows = (android.database.CursorWindow[])SafeParcelReader.createTypedArray(parcel, i, android.database.CursorWindow.CREATOR); break;
                case 3: rows = SafeParcelReader.readInt(parcel, i); break;
                case 4: metadata = SafeParcelReader.createBundle(parcel, i); break;
                // The version is stored under field number 1000, apart from the data fields.
                case 1000: version = SafeParcelReader.readInt(parcel, i); break;
                default: SafeParcelReader.skipUnknownField(parcel, i); break;
            }
        } SafeParcelReader.ensureAtEnd(parcel, j);
        // Version comes first in the constructor even though its field number is last.
        DataHolder dataHolder = new DataHolder(version, accounts, cursorWindows, rows, metadata);
        // Runs on every holder before it is returned.
        dataHolder.zad();
        return dataHolder;
    }

    @Override
    public final Object[] newArray(int i) { return new DataHolder[i]; }
}
