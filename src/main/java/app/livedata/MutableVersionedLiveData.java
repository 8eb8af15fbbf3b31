/*
 * Widens postValue and setValue to public so outside code can publish values.
 */
package app.livedata;

public class MutableVersionedLiveData<T> extends VersionedLiveData<T> {

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
