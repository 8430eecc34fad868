package lansanix.cgm;

/**
 * Ids of the bindable variables and properties used by the binding layouts. 0 (_all) means "any
 * property"; the other ids are the names in alphabetical order. These must stay compile-time
 * constants: bindings use them as switch case labels.
 */
public class BR {
  public static final int _all = 0;
  public static final int item = 1;
  public static final int locationName = 2;
  public static final int onClickListener = 3;
  public static final int rooms = 4;
  public static final int uniqueId = 5;
  public static final int viewModel = 6;
}
