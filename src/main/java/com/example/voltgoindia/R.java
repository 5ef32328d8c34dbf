package com.example.voltgoindia;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f050021;

    public static int button_cancel_red = 0x7f05002c;

    public static int button_login_blue = 0x7f05002d;

    public static int button_register_dark_blue = 0x7f050030;

    public static int button_reschedule_orange = 0x7f050031;

    public static int chip_background_selector = 0x7f050038;

    public static int chip_text_color_selector = 0x7f050039;

    public static int dark_gray_200 = 0x7f050045;

    public static int dark_gray_300 = 0x7f050046;

    public static int darker_gray = 0x7f050047;

    public static int light_gray = 0x7f050078;

    public static int md_theme_dark_background = 0x7f0502d0;

    public static int md_theme_dark_error = 0x7f0502d1;

    public static int md_theme_dark_onError = 0x7f0502d2;

    public static int md_theme_dark_onPrimary = 0x7f0502d3;

    public static int md_theme_dark_onSecondary = 0x7f0502d4;

    public static int md_theme_dark_onSurface = 0x7f0502d5;

    public static int md_theme_dark_primary = 0x7f0502d6;

    public static int md_theme_dark_primaryVariant = 0x7f0502d7;

    public static int md_theme_dark_secondary = 0x7f0502d8;

    public static int md_theme_dark_secondaryVariant = 0x7f0502d9;

    public static int md_theme_dark_surface = 0x7f0502da;

    public static int md_theme_light_background = 0x7f0502db;

    public static int md_theme_light_error = 0x7f0502dc;

    public static int md_theme_light_onError = 0x7f0502dd;

    public static int md_theme_light_onPrimary = 0x7f0502de;

    public static int md_theme_light_onSecondary = 0x7f0502df;

    public static int md_theme_light_onSurface = 0x7f0502e0;

    public static int md_theme_light_primary = 0x7f0502e1;

    public static int md_theme_light_primaryVariant = 0x7f0502e2;

    public static int md_theme_light_secondary = 0x7f0502e3;

    public static int md_theme_light_secondaryVariant = 0x7f0502e4;

    public static int md_theme_light_surface = 0x7f0502e5;

    public static int purple_200 = 0x7f050327;

    public static int purple_500 = 0x7f050328;

    public static int purple_700 = 0x7f050329;

    public static int status_cancelled_bg = 0x7f050330;

    public static int status_completed_bg = 0x7f050331;

    public static int status_confirmed_bg = 0x7f050332;

    public static int status_pending_bg = 0x7f050333;

    public static int teal_200 = 0x7f05033a;

    public static int teal_700 = 0x7f05033b;

    public static int toggle_group_stroke_dark = 0x7f05033c;

    public static int toggle_group_stroke_light = 0x7f05033d;

    public static int toggle_group_stroke_selector = 0x7f05033e;

    public static int toggle_selected_bg_dark = 0x7f05033f;

    public static int toggle_selected_bg_light = 0x7f050340;

    public static int toggle_text_color = 0x7f050341;

    public static int white = 0x7f050344;

    private color() {}
  }

  public static final class drawable {
    public static int circle_background = 0x7f070081;

    public static int gradient_blue_background = 0x7f07009c;

    public static int ic_bookings = 0x7f07009e;

    public static int ic_car = 0x7f0700a5;

    public static int ic_charger_type = 0x7f0700a6;

    public static int ic_email = 0x7f0700a9;

    public static int ic_launcher_background = 0x7f0700ab;

    public static int ic_launcher_foreground = 0x7f0700ac;

    public static int ic_license_plate = 0x7f0700ad;

    public static int ic_location_pin = 0x7f0700ae;

    public static int ic_lock = 0x7f0700af;

    public static int ic_more_vert = 0x7f0700b3;

    public static int ic_person = 0x7f0700bb;

    public static int ic_phone = 0x7f0700bc;

    public static int ic_ports = 0x7f0700bd;

    public static int ic_status_cancelled = 0x7f0700bf;

    public static int ic_status_completed = 0x7f0700c0;

    public static int ic_status_confirmed = 0x7f0700c1;

    public static int ic_status_pending = 0x7f0700c2;

    public static int ic_user_profile = 0x7f0700c3;

    public static int ic_voltgo_logo = 0x7f0700c4;

    public static int logo = 0x7f0700c6;

    public static int rounded_button_group_background = 0x7f07010f;

    public static int rounded_edittext_background = 0x7f070110;

    public static int rounded_status_background = 0x7f070111;

    public static int rounded_status_cancelled_bg = 0x7f070112;

    public static int rounded_status_completed_bg = 0x7f070113;

    public static int rounded_status_confirmed_bg = 0x7f070114;

    public static int rounded_status_pending_bg = 0x7f070115;

    private drawable() {}
  }

  public static final class id {
    public static int action_logout = 0x7f08003f;

    public static int appNameTextView = 0x7f080054;

    public static int appTaglineTextView = 0x7f080055;

    public static int app_name_text_view = 0x7f080056;

    public static int bookNowButton = 0x7f080066;

    public static int bookSlotButton = 0x7f080067;

    public static int bookingDateTextView = 0x7f080068;

    public static int bookingStationNameTextView = 0x7f080069;

    public static int bookingStatusTextView = 0x7f08006a;

    public static int bookingToolbar = 0x7f08006b;

    public static int bookingsButton = 0x7f08006c;

    public static int bookingsRecyclerView = 0x7f08006d;

    public static int buttonToggleGroup = 0x7f080079;

    public static int buttonsLayout = 0x7f08007a;

    public static int cancelBookingButton = 0x7f08007d;

    public static int carModelEditText = 0x7f08007f;

    public static int carModelInputLayout = 0x7f080080;

    public static int confirmBookingButton = 0x7f080095;

    public static int customToolbar = 0x7f0800a4;

    public static int datePicker = 0x7f0800a7;

    public static int detailToolbar = 0x7f0800b4;

    public static int emailEditText = 0x7f0800ce;

    public static int emailInputLayout = 0x7f0800cf;

    public static int fullNameEditText = 0x7f0800e9;

    public static int fullNameInputLayout = 0x7f0800ea;

    public static int getDirectionsButton = 0x7f0800ec;

    public static int itemBookingDateTimeTextView = 0x7f08010c;

    public static int itemBookingStatusTextView = 0x7f08010d;

    public static int itemStationNameTextView = 0x7f08010e;

    public static int licensePlateEditText = 0x7f080117;

    public static int licensePlateInputLayout = 0x7f080118;

    public static int loginButton = 0x7f08011f;

    public static int loginToggleButton = 0x7f080120;

    public static int logoImageView = 0x7f080121;

    public static int logoutButton = 0x7f080122;

    public static int map = 0x7f080124;

    public static int mapProgressBar = 0x7f080125;

    public static int myBookingsButton = 0x7f080161;

    public static int myBookingsToolbar = 0x7f080162;

    public static int noBookingsTextView = 0x7f08016d;

    public static int noStationsTextView = 0x7f080170;

    public static int overflowMenuButton = 0x7f08018a;

    public static int passwordEditText = 0x7f080192;

    public static int passwordInputLayout = 0x7f080193;

    public static int phoneEditText = 0x7f080199;

    public static int phoneInputLayout = 0x7f08019a;

    public static int profileImageView = 0x7f08019f;

    public static int profileToolbar = 0x7f0801a0;

    public static int progressBar = 0x7f0801a1;

    public static int registerToggleButton = 0x7f0801a7;

    public static int rescheduleBookingButton = 0x7f0801a9;

    public static int saveProfileButton = 0x7f0801b2;

    public static int selectDateLabel = 0x7f0801c7;

    public static int selectTimeLabel = 0x7f0801c8;

    public static int stationAddressTextView = 0x7f0801ed;

    public static int stationChargerTypeTextView = 0x7f0801ee;

    public static int stationDetailsCard = 0x7f0801ef;

    public static int stationDetailsTextView = 0x7f0801f0;

    public static int stationNameTextView = 0x7f0801f1;

    public static int stationPortsTextView = 0x7f0801f2;

    public static int statusBlock = 0x7f0801f3;

    public static int statusIcon = 0x7f0801f4;

    public static int timeChipGroup = 0x7f08021c;

    public static int timeSlotTextView = 0x7f08021d;

    public static int timeSlotsScrollView = 0x7f08021e;

    public static int titleTextView = 0x7f080221;

    public static int toolbarAppName = 0x7f080224;

    public static int userEmailTextView = 0x7f080238;

    public static int userProfileButton = 0x7f080239;

    public static int welcomeMessageTextView = 0x7f080245;

    private id() {}
  }

  public static final class layout {
    public static int activity_booking = 0x7f0b001c;

    public static int activity_home = 0x7f0b001d;

    public static int activity_login = 0x7f0b001e;

    public static int activity_my_bookings = 0x7f0b001f;

    public static int activity_splash = 0x7f0b0020;

    public static int activity_station_detail = 0x7f0b0021;

    public static int activity_user_profile = 0x7f0b0022;

    public static int item_booking = 0x7f0b0037;

    private layout() {}
  }

  public static final class menu {
    public static int home_overflow_menu = 0x7f0d0000;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_round = 0x7f0e0001;

    private mipmap() {}
  }

  public static final class raw {
    public static int futuristic_map_style = 0x7f100001;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 0x7f11001e;

    public static int app_name_logo_description = 0x7f11001f;

    public static int book_slot_text = 0x7f110021;

    public static int charging_station_marker_title = 0x7f110032;

    public static int directions_origin_not_available = 0x7f110047;

    public static int error_loading_stations = 0x7f11004a;

    public static int error_processing_directions = 0x7f11004b;

    public static int failed_to_get_directions_api_error = 0x7f11004f;

    public static int firebase_database_url = 0x7f110054;

    public static int gcm_defaultSenderId = 0x7f110055;

    public static int google_api_key = 0x7f110056;

    public static int google_app_id = 0x7f110057;

    public static int google_crash_reporting_api_key = 0x7f110058;

    public static int google_storage_bucket = 0x7f110059;

    public static int loaded_stations_message = 0x7f11005d;

    public static int logged_out_success = 0x7f11005e;

    public static int logout_button_text = 0x7f11005f;

    public static int logout_menu = 0x7f110060;

    public static int my_bookings_menu = 0x7f1100c5;

    public static int network_error_directions = 0x7f1100c6;

    public static int no_route_found_message = 0x7f1100c7;

    public static int no_stations_found_message = 0x7f1100c8;

    public static int project_id = 0x7f1100ce;

    public static int route_displayed_message = 0x7f1100cf;

    public static int welcome_guest = 0x7f1100d7;

    public static int welcome_message = 0x7f1100d8;

    public static int your_location_marker_title = 0x7f1100d9;

    private string() {}
  }

  public static final class style {
    public static int Theme_AppCompat_NoActionBar = 0x7f120220;

    public static int Theme_VoltGoIndia = 0x7f120275;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f140000;

    public static int data_extraction_rules = 0x7f140001;

    private xml() {}
  }
}
