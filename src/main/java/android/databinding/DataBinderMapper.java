/*
 * Maps layout resource ids and layout tag strings to data-binding objects for the app's screens,
 * dialogs, list items and widgets. A caller with a tag of the form "layout/<name>_0" can turn it
 * into a layout id with getLayoutId. It then passes that id with the root view to getDataBinder,
 * which hands both to the matching binding class's static bind method. Unknown input gives a
 * neutral result: 0 from getLayoutId, and null from either getDataBinder when the id has no case.
 * convertBrIdToString reads a fixed name table in InnerBrLookup, using the integer id as the
 * index.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {
  /**
   * Package-visible constant holding 23; no method in this class reads it.
   */
  final static int TARGET_MIN_SDK = 23;

  public DataBinderMapper() {
  }

  /**
   * Chooses the binding class with a switch on layoutId and returns whatever that class's
   * bind(view, bindingComponent) produces. The view and component are passed through unchecked, so
   * null handling is left to each bind method. Java requires case labels to be constant
   * expressions, so the R.layout fields used here must be compile-time constants. Example: passing
   * R.layout.item_color returns the result of ItemColorBinding.bind for that view.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Only layoutId picks the binding; the view itself is not inspected. A view inflated from some
    // other layout is therefore still handed to the bind method that layoutId names.
    switch(layoutId) {
        // Each case returns at once, so none falls through into the next. A layout that should be
        // reachable from a tag needs both a case here and a matching tag case in getLayoutId.
        case lansanix.cgm.R.layout.activity_choose_sleep_blanket:{
          return lansanix.cgm.databinding.ActivityChooseSleepBlanketBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.activity_manage_account:{
          return lansanix.cgm.databinding.ActivityManageAccountBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.dialog_change_email:{
          return lansanix.cgm.databinding.DialogChangeEmailBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.dialog_change_password:{
          return lansanix.cgm.databinding.DialogChangePasswordBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.drawer_header:{
          return lansanix.cgm.databinding.DrawerHeaderBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_device_setup_create_account:{
          return lansanix.cgm.databinding.FragmentDeviceSetupCreateAccountBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_device_setup_create_account_login:{
          return lansanix.cgm.databinding.FragmentDeviceSetupCreateAccountLoginBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_device_setup_create_account_name:{
          return lansanix.cgm.databinding.FragmentDeviceSetupCreateAccountNameBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_device_setup_room_name:{
          return lansanix.cgm.databinding.FragmentDeviceSetupRoomNameBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_manage_account_login:{
          return lansanix.cgm.databinding.FragmentManageAccountLoginBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_menu:{
          return lansanix.cgm.databinding.FragmentMenuBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_room_card:{
          return lansanix.cgm.databinding.FragmentRoomCardBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_room_settings:{
          return lansanix.cgm.databinding.FragmentRoomSettingsBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_room_settings_light:{
          return lansanix.cgm.databinding.FragmentRoomSettingsLightBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_room_settings_my_devices:{
          return lansanix.cgm.databinding.FragmentRoomSettingsMyDevicesBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_room_settings_preferred_sleep_blanket:{
          return lansanix.cgm.databinding.FragmentRoomSettingsPreferredSleepBlanketBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_room_settings_schedule:{
          return lansanix.cgm.databinding.FragmentRoomSettingsScheduleBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_room_settings_tabs_fragment:{
          return lansanix.cgm.databinding.FragmentRoomSettingsTabsFragmentBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_schedule_settings:{
          return lansanix.cgm.databinding.FragmentScheduleSettingsBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.fragment_setup_location:{
          return lansanix.cgm.databinding.FragmentSetupLocationBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.item_blanket:{
          return lansanix.cgm.databinding.ItemBlanketBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.item_color:{
          return lansanix.cgm.databinding.ItemColorBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.item_menu_add_location:{
          return lansanix.cgm.databinding.ItemMenuAddLocationBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.item_menu_add_premise:{
          return lansanix.cgm.databinding.ItemMenuAddPremiseBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.item_menu_blanket:{
          return lansanix.cgm.databinding.ItemMenuBlanketBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.item_menu_location:{
          return lansanix.cgm.databinding.ItemMenuLocationBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.item_menu_room:{
          return lansanix.cgm.databinding.ItemMenuRoomBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.item_sound_filters:{
          return lansanix.cgm.databinding.ItemSoundFiltersBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.item_sound_title:{
          return lansanix.cgm.databinding.ItemSoundTitleBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.item_tag:{
          return lansanix.cgm.databinding.ItemTagBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.widget_nightingale_settings:{
          return lansanix.cgm.databinding.WidgetNightingaleSettingsBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.widget_set_timer:{
          return lansanix.cgm.databinding.WidgetSetTimerBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.wifi_item_button:{
          return lansanix.cgm.databinding.WifiItemButtonBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.wifi_item_clickable_text:{
          return lansanix.cgm.databinding.WifiItemClickableTextBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.wifi_item_group_text:{
          return lansanix.cgm.databinding.WifiItemGroupTextBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.wifi_item_loader:{
          return lansanix.cgm.databinding.WifiItemLoaderBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.wifi_item_network:{
          return lansanix.cgm.databinding.WifiItemNetworkBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.wifi_item_refresh:{
          return lansanix.cgm.databinding.WifiItemRefreshBinding.bind(view, bindingComponent);
        }
        case lansanix.cgm.R.layout.wifi_item_title:{
          return lansanix.cgm.databinding.WifiItemTitleBinding.bind(view, bindingComponent);
        }
    }
    // Reached for any id without a case, including the 0 that getLayoutId returns for an
    // unrecognised tag. Callers must check for null before using the binding.
    return null;
  }

  /**
   * Overload for content made of several root views. It returns null for every component, array
   * and id, so no layout in this class gets a binding through this path.
   */
  ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    return null;
  }

  /**
   * Turns a view tag into its layout id in two steps: a switch on tag.hashCode() narrows the
   * search to one case, then tag.equals confirms the exact string, because different strings can
   * share a hash code. Example: "layout/item_tag_0" reaches the case that compares it with that
   * same literal and returns R.layout.item_tag. "layout/item_tag_1" matches no literal and ends at
   * return 0.
   */
  int getLayoutId(String tag) {
    // A null tag returns 0 before hashCode is called, since calling it on null would throw a
    // NullPointerException.
    if (tag == null) {
      return 0;
    }
    // Computed once and used as the switch key. String.hashCode gives equal strings the same
    // value, so a given tag always reaches the same case.
    final int code = tag.hashCode();
    // Switching on the int hash avoids comparing the tag against every literal; only the one
    // literal in the matching case is checked with equals.
    switch(code) {
      // Every case has the same shape. It returns the layout id when the string matches; otherwise
      // it breaks out of the switch to the final return 0. A different string that shares a case's
      // hash can therefore never yield that case's id.
      case -1947946913: {
        if(tag.equals("layout/fragment_device_setup_room_name_0")) {
          return lansanix.cgm.R.layout.fragment_device_setup_room_name;
        }
        break;
      }
      case -1788089245: {
        if(tag.equals("layout/widget_set_timer_0")) {
          return lansanix.cgm.R.layout.widget_set_timer;
        }
        break;
      }
      case -1741885025: {
        if(tag.equals("layout/item_menu_location_0")) {
          return lansanix.cgm.R.layout.item_menu_location;
        }
        break;
      }
      case -1510221076: {
        if(tag.equals("layout/fragment_room_settings_preferred_sleep_blanket_0")) {
          return lansanix.cgm.R.layout.fragment_room_settings_preferred_sleep_blanket;
        }
        break;
      }
      case -1493419509: {
        if(tag.equals("layout/wifi_item_loader_0")) {
          return lansanix.cgm.R.layout.wifi_item_loader;
        }
        break;
      }
      case -1478968790: {
        if(tag.equals("layout/fragment_room_settings_schedule_0")) {
          return lansanix.cgm.R.layout.fragment_room_settings_schedule;
        }
        break;
      }
      case -1432107579: {
        if(tag.equals("layout/item_menu_room_0")) {
          return lansanix.cgm.R.layout.item_menu_room;
        }
        break;
      }
      case -1140341159: {
        if(tag.equals("layout/widget_nightingale_settings_0")) {
          return lansanix.cgm.R.layout.widget_nightingale_settings;
        }
        break;
      }
      case -1081612081: {
        if(tag.equals("layout/activity_manage_account_0")) {
          return lansanix.cgm.R.layout.activity_manage_account;
        }
        break;
      }
      case -1022234152: {
        if(tag.equals("layout/fragment_manage_account_login_0")) {
          return lansanix.cgm.R.layout.fragment_manage_account_login;
        }
        break;
      }
      case -1010991707: {
        if(tag.equals("layout/wifi_item_refresh_0")) {
          return lansanix.cgm.R.layout.wifi_item_refresh;
        }
        break;
      }
      case -982038214: {
        if(tag.equals("layout/fragment_menu_0")) {
          return lansanix.cgm.R.layout.fragment_menu;
        }
        break;
      }
      case -721520043: {
        if(tag.equals("layout/item_sound_filters_0")) {
          return lansanix.cgm.R.layout.item_sound_filters;
        }
        break;
      }
      case -407348825: {
        if(tag.equals("layout/drawer_header_0")) {
          return lansanix.cgm.R.layout.drawer_header;
        }
        break;
      }
      case -349789979: {
        if(tag.equals("layout/fragment_room_settings_light_0")) {
          return lansanix.cgm.R.layout.fragment_room_settings_light;
        }
        break;
      }
      case -262519440: {
        if(tag.equals("layout/dialog_change_email_0")) {
          return lansanix.cgm.R.layout.dialog_change_email;
        }
        break;
      }
      case -203002193: {
        if(tag.equals("layout/activity_choose_sleep_blanket_0")) {
          return lansanix.cgm.R.layout.activity_choose_sleep_blanket;
        }
        break;
      }
      case -168049630: {
        if(tag.equals("layout/wifi_item_title_0")) {
          return lansanix.cgm.R.layout.wifi_item_title;
        }
        break;
      }
      case -152574614: {
        if(tag.equals("layout/wifi_item_button_0")) {
          return lansanix.cgm.R.layout.wifi_item_button;
        }
        break;
      }
      case 123083698: {
        if(tag.equals("layout/item_sound_title_0")) {
          return lansanix.cgm.R.layout.item_sound_title;
        }
        break;
      }
      case 244995452: {
        if(tag.equals("layout/fragment_device_setup_create_account_0")) {
          return lansanix.cgm.R.layout.fragment_device_setup_create_account;
        }
        break;
      }
      case 394456969: {
        if(tag.equals("layout/dialog_change_password_0")) {
          return lansanix.cgm.R.layout.dialog_change_password;
        }
        break;
      }
      case 516381597: {
        if(tag.equals("layout/fragment_room_settings_my_devices_0")) {
          return lansanix.cgm.R.layout.fragment_room_settings_my_devices;
        }
        break;
      }
      case 650887419: {
        if(tag.equals("layout/fragment_room_card_0")) {
          return lansanix.cgm.R.layout.fragment_room_card;
        }
        break;
      }
      case 710524251: {
        if(tag.equals("layout/item_menu_blanket_0")) {
          return lansanix.cgm.R.layout.item_menu_blanket;
        }
        break;
      }
      case 825646158: {
        if(tag.equals("layout/fragment_room_settings_0")) {
          return lansanix.cgm.R.layout.fragment_room_settings;
        }
        break;
      }
      case 839563595: {
        if(tag.equals("layout/item_menu_add_premise_0")) {
          return lansanix.cgm.R.layout.item_menu_add_premise;
        }
        break;
      }
      case 1085013410: {
        if(tag.equals("layout/wifi_item_clickable_text_0")) {
          return lansanix.cgm.R.layout.wifi_item_clickable_text;
        }
        break;
      }
      case 1205364900: {
        if(tag.equals("layout/item_tag_0")) {
          return lansanix.cgm.R.layout.item_tag;
        }
        break;
      }
      case 1206581069: {
        if(tag.equals("layout/item_blanket_0")) {
          return lansanix.cgm.R.layout.item_blanket;
        }
        break;
      }
      case 1212774381: {
        if(tag.equals("layout/item_color_0")) {
          return lansanix.cgm.R.layout.item_color;
        }
        break;
      }
      case 1225354109: {
        if(tag.equals("layout/item_menu_add_location_0")) {
          return lansanix.cgm.R.layout.item_menu_add_location;
        }
        break;
      }
      case 1297682688: {
        if(tag.equals("layout/fragment_room_settings_tabs_fragment_0")) {
          return lansanix.cgm.R.layout.fragment_room_settings_tabs_fragment;
        }
        break;
      }
      case 1350707632: {
        if(tag.equals("layout/fragment_device_setup_create_account_name_0")) {
          return lansanix.cgm.R.layout.fragment_device_setup_create_account_name;
        }
        break;
      }
      case 1433960978: {
        if(tag.equals("layout/fragment_schedule_settings_0")) {
          return lansanix.cgm.R.layout.fragment_schedule_settings;
        }
        break;
      }
      case 1489884306: {
        if(tag.equals("layout/fragment_setup_location_0")) {
          return lansanix.cgm.R.layout.fragment_setup_location;
        }
        break;
      }
      case 1616362552: {
        if(tag.equals("layout/wifi_item_network_0")) {
          return lansanix.cgm.R.layout.wifi_item_network;
        }
        break;
      }
      case 1837625638: {
        if(tag.equals("layout/fragment_device_setup_create_account_login_0")) {
          return lansanix.cgm.R.layout.fragment_device_setup_create_account_login;
        }
        break;
      }
      case 2017402597: {
        if(tag.equals("layout/wifi_item_group_text_0")) {
          return lansanix.cgm.R.layout.wifi_item_group_text;
        }
        break;
      }
    }
    // Shared end for tags whose hash has no case or whose string differs from the literal. 0 is
    // not a valid Android resource id, so callers can treat it as not found.
    return 0;
  }

  /**
   * Maps a binding-variable id to its name by using the id as an index into InnerBrLookup.sKeys.
   * Example: 0 gives "_all", 6 gives "viewModel", and 7, which equals the array length, gives
   * null.
   */
  String convertBrIdToString(int id) {
    // Both bounds are checked, so negative or too-large ids return null instead of throwing
    // ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Static nested holder for the name table. Its array is built when the class is first
   * initialised, which happens on the first read of sKeys from convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Each name's position is its id, so the order is the contract: inserting or removing a name
     * shifts the id of every later entry. The names appear in alphabetical order, with "_all"
     * first.
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"item"
      ,"locationName"
      ,"onClickListener"
      ,"rooms"
      ,"uniqueId"
      ,"viewModel"
    };
  }
}
