package app.decode;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import decoding.DecodeOptions;
import decoding.SourceDecoder;
import resources.DecodedResource;

/**
 * Decodes {@link android.os.ParcelFileDescriptor} sources with the wrapped bitmap decoder.
 */
public final class FileDescriptorBitmapDecoder implements SourceDecoder {
    /**
     * Used both to check whether a descriptor can be decoded and to decode it.
     */
    public final com.bumptech.glide.load.resource.bitmap.a_2 downsampler;

    public FileDescriptorBitmapDecoder(com.bumptech.glide.load.resource.bitmap.a_2 downsampler) {
        this.downsampler = downsampler;
    }


    @Override
    public boolean canDecode(Object source, DecodeOptions option) {
        // A source that is not a ParcelFileDescriptor fails here with ClassCastException.
        return canDecodeDescriptor((ParcelFileDescriptor) source, option);
    }

    @Override
    public DecodedResource decode(Object source, int width, int height, DecodeOptions option) throws IOException {
        return decodeDescriptor((ParcelFileDescriptor) source, width, height, option);
    }

    public DecodedResource decodeDescriptor(ParcelFileDescriptor source, int width, int height, DecodeOptions options) throws IOException {
        return downsampler.d(source, width, height, options);
    }

    public boolean canDecodeDescriptor(ParcelFileDescriptor source, DecodeOptions options) {
        // The size check runs first, so the downsampler is not consulted for oversized files on
        // the limited devices.
        return isWithinSizeLimit(source) && downsampler.o(source);
    }

    // On HUAWEI and HONOR devices, files larger than 512 MB are not decoded.
    public final boolean isWithinSizeLimit(ParcelFileDescriptor descriptor) {
        // Manufacturer names are compared ignoring case; any other manufacturer is never limited.
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && !"HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        // 512 * 1024 * 1024 is 536,870,912 bytes, which still fits in an int. A descriptor that is
        // not a regular file reports -1 and so passes.
        return descriptor.getStatSize() <= 512 * 1024 * 1024;
    }
}
