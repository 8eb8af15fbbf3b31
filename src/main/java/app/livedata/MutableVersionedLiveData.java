package app.livedata;

/**
 * Makes postValue and setValue public, which LiveData leaves protected.
 */
public class MutableVersionedLiveData extends VersionedLiveData {

    @Override
    public void postValue(Object value) {
        super.postValue(value);
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
    }
}
