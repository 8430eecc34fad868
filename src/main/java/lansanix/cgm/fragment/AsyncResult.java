package lansanix.cgm.fragment;

/**
 * Receives the result of an asynchronous device read. It may arrive on a background thread, and
 * the result may be null.
 */
public interface AsyncResult<T> {

    void done(T result);
}
