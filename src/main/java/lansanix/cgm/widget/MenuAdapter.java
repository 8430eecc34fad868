/*
 * Lists locations in a RecyclerView followed by one extra add row; both kinds of row are bound
 * through data binding with the item and a shared click listener. The adapter keeps the list
 * passed to the constructor, not a copy, and setItems refills that same list.
 */
package lansanix.cgm.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.BR;
import lansanix.cgm.databinding.ItemMenuAddPremiseBinding;
import lansanix.cgm.databinding.ItemMenuLocationBinding;
import lansanix.cgm.model.nightingale.Location;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuLocationViewHolder> {

  private static final int TYPE_LOCATION = 0;
  private static final int TYPE_ADD_NEW = 1;
  private final List<Location> list;
  private View.OnClickListener onClickListener;

  public MenuAdapter(@NonNull List<Location> items) {
    list = items;
  }

  public void setOnClickListener(View.OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
  }

  @Override public int getItemViewType(int position) {
    // The last position is always the add row; with an empty list the only row is position 0, the
    // add row.
    return (position == getItemCount() - 1) ? TYPE_ADD_NEW : TYPE_LOCATION;
  }

  @Override public int getItemCount() {
    // One extra row for adding, e.g. three locations give four rows.
    return list.size() + 1;
  }

  @Override public MenuLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Both view types produce a MenuLocationViewHolder, which binds whichever root was inflated.
    MenuLocationViewHolder holder = null;
    switch (viewType) {
      case TYPE_LOCATION:
        holder = new MenuLocationViewHolder(
            ItemMenuLocationBinding.inflate(LayoutInflater.from(parent.getContext()), parent,
                false).getRoot());
        break;
      case TYPE_ADD_NEW:
        holder = new MenuLocationViewHolder(
            ItemMenuAddPremiseBinding.inflate(LayoutInflater.from(parent.getContext()), parent,
                false).getRoot());
    }
    return holder;
  }

  @Override public void onBindViewHolder(MenuLocationViewHolder holder, int position) {
    // generated data binding variable ids: item and click listener
    holder.viewDataBinding.setVariable(BR.item, getItem(position));
    holder.viewDataBinding.setVariable(BR.onClickListener, onClickListener);
  }

  private Object getItem(int position) {
    // The add row has no Location, so it is bound to a placeholder Object.
    return (position >= list.size()) ? new Object() : list.get(position);
  }

  public void setItems(List<Location> locations) {
    list.clear();
    list.addAll(locations);
    notifyDataSetChanged();
  }
}
