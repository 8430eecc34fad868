// Stand-in for the data-binding runtime's ObservableArrayList (android.databinding library, not served).
package android.databinding;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList that tells its OnListChangedCallbacks about items added through add/addAll and items
 * removed through remove(Object)/clear. Other mutators change the list without notifying.
 */
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {

    private static final int INSERTED = 1;
    private static final int REMOVED = 2;

    private static final CallbackRegistry.NotifierCallback<OnListChangedCallback, ObservableList, int[]> NOTIFIER =
            new CallbackRegistry.NotifierCallback<OnListChangedCallback, ObservableList, int[]>() {
                @SuppressWarnings("unchecked")
                @Override
                public void onNotifyCallback(OnListChangedCallback callback, ObservableList sender, int event,
                        int[] range) {
                    // Any event other than INSERTED reaches the callback as onItemRangeRemoved,
                    // with range holding start and count. The library's ListChangeRegistry also
                    // delivers changed, moved and whole-list events; this stub never sends them,
                    // so callbacks get only insert and remove ranges.
                    if (event == INSERTED) {
                        callback.onItemRangeInserted(sender, range[0], range[1]);
                    } else {
                        callback.onItemRangeRemoved(sender, range[0], range[1]);
                    }
                }
            };

    /**
     * Transient and created on first use: a list read back from Java serialization or Gson starts
     * with no callbacks.
     */
    private transient CallbackRegistry<OnListChangedCallback, ObservableList, int[]> mCallbacks;

    public ObservableArrayList() {
    }

    @Override
    public synchronized void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        if (mCallbacks == null) {
            mCallbacks = new CallbackRegistry<>(NOTIFIER);
        }
        mCallbacks.add(callback);
    }

    @Override
    public synchronized void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        if (mCallbacks != null) {
            mCallbacks.remove(callback);
        }
    }

    @Override
    public boolean add(T object) {
        super.add(object);
        notifyListeners(INSERTED, size() - 1, 1);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        int oldSize = size();
        boolean added = super.addAll(collection);
        if (added) {
            notifyListeners(INSERTED, oldSize, size() - oldSize);
        }
        return added;
    }

    @Override
    public void clear() {
        int oldSize = size();
        super.clear();
        if (oldSize != 0) {
            notifyListeners(REMOVED, 0, oldSize);
        }
    }

    @Override
    public boolean remove(Object object) {
        int index = indexOf(object);
        if (index < 0) {
            return false;
        }
        super.remove(index);
        notifyListeners(REMOVED, index, 1);
        return true;
    }

    private void notifyListeners(int event, int start, int count) {
        CallbackRegistry<OnListChangedCallback, ObservableList, int[]> callbacks;
        synchronized (this) {
            callbacks = mCallbacks;
        }
        if (callbacks != null) {
            callbacks.notifyCallbacks(this, event, new int[]{start, count});
        }
    }
}
