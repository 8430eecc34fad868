/*
 * Declares an empty public class in the menu model package, with no fields or methods.
 */
package lansanix.cgm.model.menu;

public class MenuAddLocation {

}
