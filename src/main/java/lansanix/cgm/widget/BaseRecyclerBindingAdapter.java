/*
 * Subclasses supply only the row binding through onCreateViewDataBinding. The adapter owns the
 * list and keeps its one change callback registered on whichever list it shows now. Edits to that
 * list reach RecyclerView through the callback, so callers change the list and need not call the
 * notify methods themselves.
 */
package lansanix.cgm.widget;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.BR;

/**
 * Shows an observable list through data-binding rows. Each row gets its item as variable "item"
 * and this adapter, its click listener, as "onClickListener". Changes to the list refresh the
 * rows.
 */
public abstract class BaseRecyclerBindingAdapter<T> extends RecyclerView.Adapter<BaseRecyclerBindingAdapter.BindingHolder>
        implements View.OnClickListener {

    /**
     * Starts as an empty list of its own, so getItemCount works before setItems is called.
     * setItems replaces it.
     */
    private ObservableArrayList<T> items = new ObservableArrayList<>();

    private final ObservableList.OnListChangedCallback<ObservableList<T>> listChangedCallback =
            new ObservableList.OnListChangedCallback<ObservableList<T>>() {
                @Override
                public void onChanged(ObservableList<T> sender) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                // Refreshes everything, because the callback reports a range while notifyItemMoved
                // moves a single item.
                @Override
                public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }
            };

    public BaseRecyclerBindingAdapter() {
        items.addOnListChangedCallback(listChangedCallback);
    }

    public abstract ViewDataBinding onCreateViewDataBinding(ViewGroup parent, int viewType);

    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BindingHolder(onCreateViewDataBinding(parent, viewType));
    }

    @Override
    public void onBindViewHolder(BindingHolder holder, int position) {
        // generated data binding variable ids: item and click listener
        holder.binding.setVariable(BR.item, getItem(position));
        // Every row gets the adapter itself as its click listener, so a concrete subclass has to
        // supply onClick.
        holder.binding.setVariable(BR.onClickListener, this);
        // Applies the bindings now rather than on the next frame, so the row is measured with its
        // new item's content.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Shows this list itself, not a copy: later changes to it, and addItem, show up in the rows.
     */
    public void setItems(ObservableArrayList<T> items) {
        // Unhooks the old list first. Otherwise edits to a list no longer shown would still send
        // notifications for positions that now belong to the new list.
        this.items.removeOnListChangedCallback(listChangedCallback);
        this.items = items;
        items.addOnListChangedCallback(listChangedCallback);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
    }

    public static class BindingHolder extends RecyclerView.ViewHolder {

        final ViewDataBinding binding;

        BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
