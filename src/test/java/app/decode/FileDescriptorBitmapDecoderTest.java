/*
 * Tests FileDescriptorBitmapDecoder over a Glide Downsampler built from the test application's
 * display metrics and Glide's pools. One test writes a small PNG to the cache folder and decodes
 * it through a read-only ParcelFileDescriptor. The other checks that handles() refuses a
 * descriptor for a very large file once the manufacturer is set. Native graphics mode gives real
 * bitmap encoding, so the decoded size comes from the file.
 */
package app.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Collections;

/** The decoder gives the bitmap stored in a file through its descriptor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library pieces need no app
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileDescriptorBitmapDecoderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // No header parsers: on the JVM, closing the stream they read through closes the descriptor itself
    private final FileDescriptorBitmapDecoder decoder = new FileDescriptorBitmapDecoder(new Downsampler(
            Collections.emptyList(), app.getResources().getDisplayMetrics(),
            Glide.get(app).getBitmapPool(), Glide.get(app).getArrayPool()));

    @Test
    public void decodesTheBitmapFromAFileDescriptor() throws Exception {
        final File file = new File(app.getCacheDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 6 ARGB bitmap is compressed losslessly. The decode below asks for the same 8
            // by 6 size, so no downsampling alters the expected width and height.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        ShadowBuild.setFingerprint("device"); // Glide turns descriptor decoding off under "robolectric"

        assertTrue(decoder.handles(descriptor, new Options()));
        final Bitmap bitmap = (Bitmap) decoder.decode(descriptor, 8, 6, new Options()).get();
        assertEquals(8, bitmap.getWidth());
        assertEquals(6, bitmap.getHeight());
    }

    @Test
    public void filesOver512MbAreNotDecodedOnHuaweiDevices() throws Exception {
        final File file = new File(app.getCacheDir(), "huge.bin");
        try (RandomAccessFile sparse = new RandomAccessFile(file, "rw")) {
            // 513 MiB is 537,919,488 bytes, just over the 536,870,912 bytes of 512 MiB; setLength
            // extends the file without writing its contents.
            sparse.setLength(513L * 1024 * 1024);
        }
        // With this manufacturer set, handles must answer false before any decoding is tried.
        ShadowBuild.setManufacturer("HUAWEI");
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
            assertFalse(decoder.handles(descriptor, new Options()));
        } finally {
            // The large file is removed even when the assertion fails.
            file.delete();
        }
    }
}
