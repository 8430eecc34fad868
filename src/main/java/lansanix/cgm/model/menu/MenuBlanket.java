/*
 * A menu entry for one blanket, holding its name, room count and on/off state in observable fields
 * that bound views react to, plus a plain list position.
 */
package lansanix.cgm.model.menu;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;

import lansanix.cgm.utils.ObservableString;

public class MenuBlanket extends MenuBaseItem {

    public ObservableString name = new ObservableString();
    public ObservableInt roomsCount = new ObservableInt();
    public ObservableBoolean turnedOn = new ObservableBoolean();
    /**
     * Plain int, so views bound to it are not told when it changes.
     */
    public int position = 0;

    @Override
    protected Type getType() {
        return Type.MENU_BLANKET_ITEM;
    }

}
