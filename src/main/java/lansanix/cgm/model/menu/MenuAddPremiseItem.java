/*
 * A menu entry whose view type is the ordinal of MENU_ADD_PREMISE_ITEM, which is 1.
 */
package lansanix.cgm.model.menu;

public class MenuAddPremiseItem extends MenuBaseItem {

    @Override
    protected Type getType() {
        return Type.MENU_ADD_PREMISE_ITEM;
    }

}
