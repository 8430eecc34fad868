/*
 * Child-row holder for the expandable recycler library that keeps the row's data binding so
 * variables can be set when binding.
 */
package lansanix.cgm.widget;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

public class MenuRoomViewHolder extends ChildViewHolder {

  public ViewDataBinding viewDataBinding;

  public MenuRoomViewHolder(View itemView) {
    super(itemView);
    viewDataBinding = DataBindingUtil.bind(itemView);
  }

}
