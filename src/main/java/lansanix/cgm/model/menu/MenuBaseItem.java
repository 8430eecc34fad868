/*
 * Base for menu entries: each subclass returns one Type, and that enum's ordinal becomes the
 * entry's integer view type.
 */
package lansanix.cgm.model.menu;

public abstract class MenuBaseItem {

    public int getViewType() {
        // Reordering or inserting Type constants changes these integers for every subclass.
        return getType().ordinal();
    }

    protected abstract Type getType();

    public enum Type {
        MENU_BLANKET_ITEM,
        MENU_ADD_PREMISE_ITEM
    }


}
