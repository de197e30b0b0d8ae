/*
 * Declares a fixed set of public int constants named after alert, app-name, auth-client and Google
 * Play services strings. Every one is a compile-time constant except alert_title_info, which is a
 * blank final assigned in the static initializer. Because of that, its value is not inlined into
 * other classes at compile time and is read from this class at runtime.
 */
package com.cyritro.smart.common;

public final class StringResources {
  /**
   * Left without a value here; Java requires the static block below to assign it exactly once
   * while the class initializes.
   */
  public static final int alert_title_info;
  public static final int alert_waiting_msg = 2131230748;
  public static final int app_name = 2131230746;
  public static final int auth_client_needs_enabling_title = 2131230741;
  public static final int auth_client_needs_installation_title = 2131230742;
  public static final int auth_client_needs_update_title = 2131230743;
  public static final int auth_client_play_services_err_notification_msg = 2131230744;
  public static final int auth_client_requested_by_msg = 2131230745;
  public static final int auth_client_using_bad_version_title = 2131230740;
  public static final int common_google_play_services_enable_button = 2131230726;
  public static final int common_google_play_services_enable_text = 2131230725;
  public static final int common_google_play_services_enable_title = 2131230724;
  public static final int common_google_play_services_install_button = 2131230723;
  /**
   * Phone and tablet variants of the install text are separate constants, and choosing between
   * them is left to the caller.
   */
  public static final int common_google_play_services_install_text_phone = 2131230721;
  public static final int common_google_play_services_install_text_tablet = 2131230722;
  public static final int common_google_play_services_install_title = 2131230720;
  public static final int common_google_play_services_invalid_account_text = 2131230732;
  public static final int common_google_play_services_invalid_account_title = 2131230731;
  public static final int common_google_play_services_network_error_text = 2131230730;
  public static final int common_google_play_services_network_error_title = 2131230729;
  public static final int common_google_play_services_unknown_issue = 2131230733;
  public static final int common_google_play_services_unsupported_date_text = 2131230736;
  public static final int common_google_play_services_unsupported_text = 2131230735;
  public static final int common_google_play_services_unsupported_title = 2131230734;
  public static final int common_google_play_services_update_button = 2131230737;
  public static final int common_google_play_services_update_text = 2131230728;
  public static final int common_google_play_services_update_title = 2131230727;
  public static final int common_signin_button_text = 2131230738;
  public static final int common_signin_button_text_long = 2131230739;

  static {
    // Runs once when the class initializes, and only this field gets its value here.
    alert_title_info = 2131230747;
  }
}
