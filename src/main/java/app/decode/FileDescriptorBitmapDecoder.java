/*
 * Lets the image loader decode bitmaps from ParcelFileDescriptor sources by passing them to a
 * Downsampler. handles() and decode() cast the untyped source and forward to the typed methods,
 * and the loader only calls decode() after handles() returned true. A descriptor is accepted only
 * if the device size rule passes and the Downsampler also accepts it.
 */
package app.decode;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

/**
 * Decodes {@link android.os.ParcelFileDescriptor} sources with the wrapped bitmap decoder.
 */
public final class FileDescriptorBitmapDecoder implements ResourceDecoder {
    public final Downsampler downsampler;

    public FileDescriptorBitmapDecoder(Downsampler downsampler) {
        this.downsampler = downsampler;
    }


    @Override
    public boolean handles(Object source, Options option) {
        // Any source that is not a ParcelFileDescriptor throws ClassCastException here.
        return canDecodeDescriptor((ParcelFileDescriptor) source, option);
    }

    @Override
    public Resource decode(Object source, int width, int height, Options option) throws IOException {
        return decodeDescriptor((ParcelFileDescriptor) source, width, height, option);
    }

    public Resource decodeDescriptor(ParcelFileDescriptor source, int width, int height, Options options) throws IOException {
        return downsampler.decode(source, width, height, options);
    }

    public boolean canDecodeDescriptor(ParcelFileDescriptor source, Options options) {
        return isWithinSizeLimit(source) && downsampler.handles(source);
    }

    // On HUAWEI and HONOR devices, files larger than 512 MB are not decoded.
    public final boolean isWithinSizeLimit(ParcelFileDescriptor descriptor) {
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && !"HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        // The limit is 512 × 1024 × 1024 = 536,870,912 bytes, and a file of exactly that size
        // still passes.
        return descriptor.getStatSize() <= 512 * 1024 * 1024;
    }
}
