/*
 * Holds the data binding of an inflated row so MenuAdapter can set its item and click-listener
 * variables when binding.
 */
package lansanix.cgm.widget;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MenuLocationViewHolder extends RecyclerView.ViewHolder {

  public ViewDataBinding viewDataBinding;

  public MenuLocationViewHolder(View itemView) {
    super(itemView);
    viewDataBinding = DataBindingUtil.bind(itemView);
  }

}
