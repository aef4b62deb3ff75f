package com.google.android.gms.appindexing;

public final class R
{
  public static final class style
  {
  }

  public static final class styleable
  {
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
    public static final int[] LoadingImageView = { 2130772239, 2130772240, 2130772241 };
    public static final int[] SignInButton = { 2130772313, 2130772314, 2130772315 };
  }

  public static final class attr
  {
    public static final int buttonSize = 2130772313;
    public static final int circleCrop = 2130772241;
    public static final int colorScheme = 2130772314;
    public static final int imageAspectRatio = 2130772240;
    public static final int imageAspectRatioAdjust = 2130772239;
    public static final int scopeUris = 2130772315;
  }

  public static final class drawable
  {
    public static final int common_full_open_on_phone = 2130837606;
    public static final int common_google_signin_btn_icon_dark = 2130837607;
    public static final int common_google_signin_btn_icon_dark_disabled = 2130837608;
    public static final int common_google_signin_btn_icon_dark_focused = 2130837609;
    public static final int common_google_signin_btn_icon_dark_normal = 2130837610;
    public static final int common_google_signin_btn_icon_dark_pressed = 2130837611;
    public static final int common_google_signin_btn_icon_light = 2130837612;
    public static final int common_google_signin_btn_icon_light_disabled = 2130837613;
    public static final int common_google_signin_btn_icon_light_focused = 2130837614;
    public static final int common_google_signin_btn_icon_light_normal = 2130837615;
    public static final int common_google_signin_btn_icon_light_pressed = 2130837616;
    public static final int common_google_signin_btn_text_dark = 2130837617;
    public static final int common_google_signin_btn_text_dark_disabled = 2130837618;
    public static final int common_google_signin_btn_text_dark_focused = 2130837619;
    public static final int common_google_signin_btn_text_dark_normal = 2130837620;
    public static final int common_google_signin_btn_text_dark_pressed = 2130837621;
    public static final int common_google_signin_btn_text_light = 2130837622;
    public static final int common_google_signin_btn_text_light_disabled = 2130837623;
    public static final int common_google_signin_btn_text_light_focused = 2130837624;
    public static final int common_google_signin_btn_text_light_normal = 2130837625;
    public static final int common_google_signin_btn_text_light_pressed = 2130837626;
    public static final int common_ic_googleplayservices = 2130837627;
    public static final int common_plus_signin_btn_icon_dark = 2130837628;
    public static final int common_plus_signin_btn_icon_dark_disabled = 2130837629;
    public static final int common_plus_signin_btn_icon_dark_focused = 2130837630;
    public static final int common_plus_signin_btn_icon_dark_normal = 2130837631;
    public static final int common_plus_signin_btn_icon_dark_pressed = 2130837632;
    public static final int common_plus_signin_btn_icon_light = 2130837633;
    public static final int common_plus_signin_btn_icon_light_disabled = 2130837634;
    public static final int common_plus_signin_btn_icon_light_focused = 2130837635;
    public static final int common_plus_signin_btn_icon_light_normal = 2130837636;
    public static final int common_plus_signin_btn_icon_light_pressed = 2130837637;
    public static final int common_plus_signin_btn_text_dark = 2130837638;
    public static final int common_plus_signin_btn_text_dark_disabled = 2130837639;
    public static final int common_plus_signin_btn_text_dark_focused = 2130837640;
    public static final int common_plus_signin_btn_text_dark_normal = 2130837641;
    public static final int common_plus_signin_btn_text_dark_pressed = 2130837642;
    public static final int common_plus_signin_btn_text_light = 2130837643;
    public static final int common_plus_signin_btn_text_light_disabled = 2130837644;
    public static final int common_plus_signin_btn_text_light_focused = 2130837645;
    public static final int common_plus_signin_btn_text_light_normal = 2130837646;
    public static final int common_plus_signin_btn_text_light_pressed = 2130837647;
  }

  public static final class string
  {
    public static final int auth_google_play_services_client_facebook_display_name = 2131361855;
    public static final int auth_google_play_services_client_google_display_name = 2131361856;
    public static final int common_google_play_services_api_unavailable_text = 2131361811;
    public static final int common_google_play_services_enable_button = 2131361812;
    public static final int common_google_play_services_enable_text = 2131361813;
    public static final int common_google_play_services_enable_title = 2131361814;
    public static final int common_google_play_services_install_button = 2131361815;
    public static final int common_google_play_services_install_text_phone = 2131361816;
    public static final int common_google_play_services_install_text_tablet = 2131361817;
    public static final int common_google_play_services_install_title = 2131361818;
    public static final int common_google_play_services_invalid_account_text = 2131361819;
    public static final int common_google_play_services_invalid_account_title = 2131361820;
    public static final int common_google_play_services_network_error_text = 2131361821;
    public static final int common_google_play_services_network_error_title = 2131361822;
    public static final int common_google_play_services_notification_ticker = 2131361823;
    public static final int common_google_play_services_restricted_profile_text = 2131361824;
    public static final int common_google_play_services_restricted_profile_title = 2131361825;
    public static final int common_google_play_services_sign_in_failed_text = 2131361826;
    public static final int common_google_play_services_sign_in_failed_title = 2131361827;
    public static final int common_google_play_services_unknown_issue = 2131361828;
    public static final int common_google_play_services_unsupported_text = 2131361829;
    public static final int common_google_play_services_unsupported_title = 2131361830;
    public static final int common_google_play_services_update_button = 2131361831;
    public static final int common_google_play_services_update_text = 2131361832;
    public static final int common_google_play_services_update_title = 2131361833;
    public static final int common_google_play_services_updating_text = 2131361834;
    public static final int common_google_play_services_updating_title = 2131361835;
    public static final int common_google_play_services_wear_update_text = 2131361836;
    public static final int common_open_on_phone = 2131361837;
    public static final int common_signin_button_text = 2131361838;
    public static final int common_signin_button_text_long = 2131361839;
  }

  public static final class raw
  {
  }

  public static final class layout
  {
  }

  public static final class integer
  {
    public static final int google_play_services_version = 2131689475;
  }

  public static final class id
  {
    public static final int adjust_height = 2131624004;
    public static final int adjust_width = 2131624005;
    public static final int auto = 2131624014;
    public static final int dark = 2131624015;
    public static final int icon_only = 2131624011;
    public static final int light = 2131624016;
    public static final int none = 2131623965;
    public static final int normal = 2131623961;
    public static final int standard = 2131624012;
    public static final int wide = 2131624013;
    public static final int wrap_content = 2131623976;
  }

  public static final class dimen
  {
  }

  public static final class color
  {
    public static final int common_action_bar_splitter = 2131558442;
    public static final int common_google_signin_btn_text_dark = 2131558575;
    public static final int common_google_signin_btn_text_dark_default = 2131558443;
    public static final int common_google_signin_btn_text_dark_disabled = 2131558444;
    public static final int common_google_signin_btn_text_dark_focused = 2131558445;
    public static final int common_google_signin_btn_text_dark_pressed = 2131558446;
    public static final int common_google_signin_btn_text_light = 2131558576;
    public static final int common_google_signin_btn_text_light_default = 2131558447;
    public static final int common_google_signin_btn_text_light_disabled = 2131558448;
    public static final int common_google_signin_btn_text_light_focused = 2131558449;
    public static final int common_google_signin_btn_text_light_pressed = 2131558450;
    public static final int common_plus_signin_btn_text_dark = 2131558577;
    public static final int common_plus_signin_btn_text_dark_default = 2131558451;
    public static final int common_plus_signin_btn_text_dark_disabled = 2131558452;
    public static final int common_plus_signin_btn_text_dark_focused = 2131558453;
    public static final int common_plus_signin_btn_text_dark_pressed = 2131558454;
    public static final int common_plus_signin_btn_text_light = 2131558578;
    public static final int common_plus_signin_btn_text_light_default = 2131558455;
    public static final int common_plus_signin_btn_text_light_disabled = 2131558456;
    public static final int common_plus_signin_btn_text_light_focused = 2131558457;
    public static final int common_plus_signin_btn_text_light_pressed = 2131558458;
  }
}
