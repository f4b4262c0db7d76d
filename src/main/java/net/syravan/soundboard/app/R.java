package net.syravan.soundboard.app;

public final class R {
  private R() {}

  public static final class array {
    private array() {}
    public static int com_google_firebase_crashlytics_build_ids_arch = 2130903040;
    public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903041;
    public static int com_google_firebase_crashlytics_build_ids_lib = 2130903042;
  }

  public static final class color {
    private color() {}
    public static int background_color = 2131099677;
    public static int ic_launcher_background = 2131099721;
    public static int navigation_bar = 2131099734;
    public static int notification_default_color = 2131099736;
    public static int status_bar = 2131099753;
  }

  public static final class drawable {
    private drawable() {}
    public static int controller_guide = 2131230865;
    public static int empty_soundboard = 2131230866;
    public static int ext_source_console_diagram = 2131230867;
    public static int ext_source_pc_diagram = 2131230868;
    public static int grid_button_empty = 2131230871;
    public static int grid_button_more_slots = 2131230872;
    public static int grid_sound_button_down = 2131230873;
    public static int grid_sound_button_up = 2131230874;
    public static int grid_voice_button_down = 2131230875;
    public static int grid_voice_button_up = 2131230876;
    public static int ic_about_legal = 2131230877;
    public static int ic_add = 2131230878;
    public static int ic_add_bold = 2131230879;
    public static int ic_appbar_back = 2131230880;
    public static int ic_appbar_close = 2131230881;
    public static int ic_audio_settings = 2131230882;
    public static int ic_button_add = 2131230883;
    public static int ic_button_share = 2131230884;
    public static int ic_cell_delete = 2131230891;
    public static int ic_cell_edit = 2131230892;
    public static int ic_cell_forward = 2131230893;
    public static int ic_connect_to_desktop = 2131230894;
    public static int ic_controller = 2131230895;
    public static int ic_copy_link = 2131230896;
    public static int ic_default_voice = 2131230897;
    public static int ic_desktop_connected = 2131230898;
    public static int ic_desktop_disconnected = 2131230899;
    public static int ic_dialog_close = 2131230900;
    public static int ic_dropdown = 2131230901;
    public static int ic_feedback = 2131230902;
    public static int ic_gamepad = 2131230903;
    public static int ic_grid = 2131230904;
    public static int ic_hear_myself_off = 2131230905;
    public static int ic_hear_myself_on = 2131230906;
    public static int ic_image_picker = 2131230907;
    public static int ic_import_audio = 2131230908;
    public static int ic_invite = 2131230909;
    public static int ic_launcher_background = 2131230910;
    public static int ic_launcher_foreground = 2131230911;
    public static int ic_login = 2131230912;
    public static int ic_logo_soundboard = 2131230913;
    public static int ic_logo_vm = 2131230914;
    public static int ic_logout = 2131230915;
    public static int ic_microphone = 2131230916;
    public static int ic_notification = 2131230917;
    public static int ic_play_button_pause = 2131230918;
    public static int ic_play_button_play = 2131230919;
    public static int ic_recording_mic = 2131230920;
    public static int ic_scanner = 2131230921;
    public static int ic_search = 2131230922;
    public static int ic_search_sounds = 2131230923;
    public static int ic_searchtextfield_close = 2131230924;
    public static int ic_searchtextfield_search = 2131230925;
    public static int ic_settings = 2131230926;
    public static int ic_share = 2131230927;
    public static int ic_soundcard_error = 2131230928;
    public static int ic_soundcard_not_selected = 2131230929;
    public static int ic_soundcard_processing = 2131230930;
    public static int ic_soundcard_save = 2131230931;
    public static int ic_soundcard_selected = 2131230932;
    public static int ic_soundcard_sensitive_content = 2131230933;
    public static int ic_soundcard_share_filled = 2131230934;
    public static int ic_stop_all_sounds_disabled = 2131230935;
    public static int ic_stop_all_sounds_enabled = 2131230936;
    public static int ic_temporal = 2131230937;
    public static int ic_toast_error = 2131230938;
    public static int ic_toast_success = 2131230939;
    public static int ic_toast_warning = 2131230940;
    public static int ic_user = 2131230941;
    public static int ic_user_login = 2131230942;
    public static int ic_voice_changer_button = 2131230943;
    public static int icon_add = 2131230944;
    public static int icon_copy = 2131230946;
    public static int icon_delete = 2131230947;
    public static int icon_edit = 2131230948;
    public static int icon_share = 2131230949;
    public static int loader_gif = 2131230951;
    public static int onboarding_arrow_down = 2131230965;
    public static int onboarding_arrow_up = 2131230966;
    public static int onboarding_welcome_bg = 2131230967;
    public static int realtime_promo_header = 2131230968;
    public static int selected_filled_grid_cell_layer = 2131230970;
    public static int splash_background = 2131230971;
    public static int splash_foreground = 2131230972;
    public static int splash_icon = 2131230973;
    public static int update_required = 2131230977;
    public static int vmkey_onboarding_page1 = 2131230978;
    public static int vmkey_onboarding_page2 = 2131230979;
    public static int vmxpc_promo = 2131230980;
  }

  public static final class raw {
    private raw() {}
    public static int android_splash_spin = 2131689472;
    public static int energy16cblue = 2131689473;
    public static int energy18b = 2131689474;
    public static int flame11n = 2131689477;
  }

  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 2131623936;
    public static int ic_launcher_round = 2131623937;
  }

  public static final class string {
    private string() {}
    public static int appTitle = 2131755036;
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131755047;
    public static int deeplink_scheme = 2131755066;
    public static int deeplink_vm_scheme = 2131755067;

    public static int gcm_defaultSenderId = 2131755072, google_api_key = 2131755073,
        google_app_id = 2131755074, google_crash_reporting_api_key = 2131755075,
        google_storage_bucket = 2131755076, project_id = 2131755140;
  }

  public static final class style {
    private style() {}
    public static int Theme_App_SplashScreen = 2131820824;
    public static int Theme_DialogFullScreen = 2131820847;
    public static int Theme_SyravanMobile = 2131820852;
    public static int Theme_SyravanMobile_NoActionBar = 2131820853;
  }

  public static final class id {
    private id() {}
    public static int cameraPreviewView = 2131361878;
  }

  public static final class layout {
    private layout() {}
    public static int camera_host = 2131558431;
  }

  public static final class font {
    private font() {}

    public static int replica_bold = 2131296256;
    public static int replica_regular = 2131296257;
  }
}
