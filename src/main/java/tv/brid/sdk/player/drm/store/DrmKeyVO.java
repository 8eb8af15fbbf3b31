package tv.brid.sdk.player.drm.store;

/**
 * An offline DRM licence key of one video, with its expiration time in epoch milliseconds.
 */
public class DrmKeyVO {
    private byte[] key;
    private int videoid;
    private long expirationTime;

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public int getVideoid() {
        return videoid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }
}
