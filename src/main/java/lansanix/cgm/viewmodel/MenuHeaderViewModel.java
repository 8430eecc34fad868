/*
 * Declares an empty class with no fields or methods.
 */
package lansanix.cgm.viewmodel;

public class MenuHeaderViewModel {
}
