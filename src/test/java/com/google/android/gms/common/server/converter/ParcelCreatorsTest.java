/*
 * Writes play-services Parcelable objects into a Parcel and decodes them with the matching
 * Creator, checking that the values they carry survive the trip. Both tests go through roundTrip,
 * which uses a fresh Parcel for each object. The converter test chains three creators over one
 * StringToIntConverter, and the bitmap test sends a small bitmap through BitmapTeleporter.
 */
package com.google.android.gms.common.server.converter;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.data.BitmapTeleporterCreator;
import com.google.android.gms.common.server.response.FastJsonResponse.FieldConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Each creator reads back what its play-services type writes to a parcel. DataHolderCreator has no test:
 * DataHolder's own bytecode fails the JVM's verifier (VerifyError on load), so it runs on Android only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library pieces need no app
public class ParcelCreatorsTest {

    /**
     * writeToParcel leaves the data position at the end of what it wrote, so the parcel is rewound
     * to 0 before createFromParcel; without that the creator would start reading after the data.
     */
    private static Object roundTrip(Parcelable written, Parcelable.Creator creator) {
        final Parcel parcel = Parcel.obtain();
        written.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void converterTypes() {
        // The two entries carry different values, so a lookup that returned the wrong entry would
        // fail the checks: "sound" must read back as 2 and "silent" as 1.
        final StringToIntConverter converter = new StringToIntConverter().add("silent", 1).add("sound", 2);

        final FieldConverter read = (FieldConverter) roundTrip(converter, new StringToIntConverterCreator());
        assertEquals(2, read.zac("sound"));

        // The same converter is wrapped by zaa.zaa and sent through ConverterTupleCreator. Reading
        // 1 for "silent" from zab() shows that the wrapped converter's entries came back with it.
        final zaa tuple = (zaa) roundTrip(zaa.zaa(converter), new ConverterTupleCreator());
        assertEquals(1, tuple.zab().zac("silent"));

        final zac segment = (zac) roundTrip(new zac("sound", 2), new SegmentCreator());
        assertEquals("sound", segment.zab);
        assertEquals(2, segment.zac);
    }

    @Test
    public void bitmapTeleporter() {
        // Width and height differ (6 by 4), so a read that swapped them would fail. The temporary
        // directory is set before roundTrip writes the teleporter.
        final BitmapTeleporter teleporter = new BitmapTeleporter(Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888));
        teleporter.setTempDir(RuntimeEnvironment.getApplication().getCacheDir());

        final BitmapTeleporter read = (BitmapTeleporter) roundTrip(teleporter, new BitmapTeleporterCreator());
        assertEquals(6, read.get().getWidth());
        assertEquals(4, read.get().getHeight());
    }
}
