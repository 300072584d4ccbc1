package com.pririvik;

public final class R {
  private R() {}

  public static final class attr {
    public static int assetName=2130903103;
    public static int panEnabled=2130903962;
    public static int quickScaleEnabled=2130904010;
    public static int src=2130904189;
    public static int tileBackgroundColor=2130904412;
    public static int zoomEnabled=2130904529;
    public static int countdown_count=2130903399;
    public static int disenable_color=2130903436;
    public static int enable_color=2130903476;
    public static int init_text=2130903641;
    public static int regain_text=2130904021;
    public static int sending_text=2130904078;
    public static int psBottomNormal=2130904001;
    public static int psCorners=2130904002;
    public static int psTopNormal=2130904003;
    public static int stroke_Width=2130904270;

    private attr() {}
  }
  public static final class color {
    public static int colorPrimary=2131034159;
    public static int color_f2f2f2=2131034160;
    public static int ps_color_0077F6=2131034855;
    public static int ps_color_20=2131034856;
    public static int ps_color_20c064=2131034857;
    public static int ps_color_33=2131034858;
    public static int ps_color_394a3e=2131034859;
    public static int ps_color_4d=2131034860;
    public static int ps_color_4e4d4e=2131034861;
    public static int ps_color_529BeA=2131034862;
    public static int ps_color_53575e=2131034863;
    public static int ps_color_66=2131034864;
    public static int ps_color_70=2131034865;
    public static int ps_color_80=2131034866;
    public static int ps_color_8D57FC=2131034867;
    public static int ps_color_99_black=2131034868;
    public static int ps_color_9b=2131034869;
    public static int ps_color_E4E4E4=2131034870;
    public static int ps_color_a83=2131034871;
    public static int ps_color_aab2bd=2131034872;
    public static int ps_color_ba3=2131034873;
    public static int ps_color_bd=2131034874;
    public static int ps_color_bfe85d=2131034875;
    public static int ps_color_black=2131034876;
    public static int ps_color_blue=2131034877;
    public static int ps_color_e=2131034878;
    public static int ps_color_e0ff6100=2131034879;
    public static int ps_color_eb=2131034880;
    public static int ps_color_ec=2131034881;
    public static int ps_color_f0=2131034882;
    public static int ps_color_f2=2131034883;
    public static int ps_color_fa=2131034884;
    public static int ps_color_fa632d=2131034885;
    public static int ps_color_ff572e=2131034886;
    public static int ps_color_ffd042=2131034887;
    public static int ps_color_ffe85d=2131034888;
    public static int ps_color_grey=2131034889;
    public static int ps_color_grey_3e=2131034890;
    public static int ps_color_half_grey=2131034891;
    public static int ps_color_half_white=2131034892;
    public static int ps_color_light_grey=2131034893;
    public static int ps_color_transparent=2131034894;
    public static int ps_color_transparent_e0db=2131034895;
    public static int ps_color_transparent_white=2131034896;
    public static int ps_color_white=2131034897;
    public static int text_color_999999=2131034910;

    private color() {}
  }
  public static final class drawable {
    public static int app_res_accountsettingsync=2131165303;
    public static int app_res_applogo=2131165304;
    public static int app_res_arrowleft=2131165305;
    public static int app_res_arrowright=2131165306;
    public static int app_res_avatardefault=2131165307;
    public static int app_res_caiji=2131165308;
    public static int app_res_close=2131165309;
    public static int app_res_copybtn=2131165310;
    public static int app_res_couponlisthasuse=2131165311;
    public static int app_res_couponlistover=2131165312;
    public static int app_res_down=2131165313;
    public static int app_res_fullscreen=2131165314;
    public static int app_res_fullscreen_back=2131165315;
    public static int app_res_goodsdetailcoupon=2131165316;
    public static int app_res_goodsdetailcouponpopbg=2131165317;
    public static int app_res_goodsdetailcouponpopbtn=2131165318;
    public static int app_res_goodsdetailkefuonline=2131165319;
    public static int app_res_goodsdetailkefuphone=2131165320;
    public static int app_res_goodslinkicon=2131165321;
    public static int app_res_goodsshare=2131165322;
    public static int app_res_goodssharehylb=2131165323;
    public static int app_res_goodssharepyq=2131165324;
    public static int app_res_homenavkf=2131165325;
    public static int app_res_homenavshare=2131165326;
    public static int app_res_idcardback=2131165327;
    public static int app_res_idcardfront=2131165328;
    public static int app_res_image_default=2131165329;
    public static int app_res_inputsearch=2131165330;
    public static int app_res_kefuicon=2131165331;
    public static int app_res_listchecked=2131165332;
    public static int app_res_listfillter=2131165333;
    public static int app_res_listseciondown=2131165334;
    public static int app_res_mainfxn=2131165335;
    public static int app_res_mainfxs=2131165336;
    public static int app_res_mainhomen=2131165337;
    public static int app_res_mainhomes=2131165338;
    public static int app_res_mainmyn=2131165339;
    public static int app_res_mainmys=2131165340;
    public static int app_res_mainservicen=2131165341;
    public static int app_res_mainservices=2131165342;
    public static int app_res_mainworkbenchn=2131165343;
    public static int app_res_mainworkbenchs=2131165344;
    public static int app_res_manager_account_setting=2131165345;
    public static int app_res_mapnav=2131165346;
    public static int app_res_my_author_cer=2131165347;
    public static int app_res_mycallservice=2131165348;
    public static int app_res_mycenteredit=2131165349;
    public static int app_res_mycoupon=2131165350;
    public static int app_res_mymoneyhaibao=2131165351;
    public static int app_res_mymoneykehu=2131165352;
    public static int app_res_mymoneyshuju=2131165353;
    public static int app_res_myorderclose=2131165354;
    public static int app_res_myorderdone=2131165355;
    public static int app_res_myorderwaitpay=2131165356;
    public static int app_res_mysetting=2131165357;
    public static int app_res_myuserinfo=2131165358;
    public static int app_res_nodata=2131165359;
    public static int app_res_orderkefu=2131165360;
    public static int app_res_orderphone=2131165361;
    public static int app_res_orderwx=2131165362;
    public static int app_res_payali=2131165363;
    public static int app_res_paycheck=2131165364;
    public static int app_res_paysuccess=2131165365;
    public static int app_res_payuncheck=2131165366;
    public static int app_res_paywechat=2131165367;
    public static int app_res_popclose=2131165368;
    public static int app_res_qrcodebtn=2131165369;
    public static int app_res_scanborder=2131165370;
    public static int app_res_scanline=2131165371;
    public static int app_res_sercunchu=2131165372;
    public static int app_res_serfangzhi=2131165373;
    public static int app_res_serjiance=2131165374;
    public static int app_res_serverdone=2131165375;
    public static int app_res_servering=2131165376;
    public static int app_res_serverqrcodeborder=2131165377;
    public static int app_res_serverwill=2131165378;
    public static int app_res_seryingyong=2131165379;
    public static int app_res_shareimg=2131165380;
    public static int app_res_sharelink=2131165381;
    public static int app_res_sharepyq=2131165382;
    public static int app_res_sharewx=2131165383;
    public static int app_res_statusdone=2131165384;
    public static int app_res_statuswait=2131165385;
    public static int app_res_ui_video_pause_normal=2131165386;
    public static int app_res_ui_video_play_normal=2131165387;
    public static int app_res_user_info_account_setting_bottom=2131165388;
    public static int app_res_voice=2131165389;
    public static int app_res_voice_false=2131165390;
    public static int app_res_widthdrawalipay=2131165391;
    public static int app_res_widthdrawchecked=2131165392;
    public static int app_res_widthdrawyinlian=2131165393;
    public static int app_res_workblocation=2131165394;
    public static int app_res_workbphone=2131165395;
    public static int app_res_yinzi=2131165396;
    public static int app_res_zhushe=2131165397;
    public static int icon_defalut_center=2131165460;
    public static int icon_defalut_pic=2131165461;
    public static int image_error_ic=2131165462;
    public static int image_loading_ic=2131165463;
    public static int node_modules_reactnavigation_elements_src_assets_backicon=2131165525;
    public static int node_modules_reactnavigation_elements_src_assets_backiconmask=2131165526;
    public static int privacy_checkbox=2131165539;
    public static int ps_album_bg=2131165540;
    public static int ps_anim_progress=2131165541;
    public static int ps_audio_placeholder=2131165542;
    public static int ps_btn_left_bottom_selector=2131165543;
    public static int ps_btn_left_normal=2131165544;
    public static int ps_btn_left_select=2131165545;
    public static int ps_btn_right_bottom_selector=2131165546;
    public static int ps_btn_right_normal=2131165547;
    public static int ps_btn_right_select=2131165548;
    public static int ps_btn_selector=2131165549;
    public static int ps_cancel_default_bg=2131165550;
    public static int ps_checkbox_selector=2131165551;
    public static int ps_default_num_oval_normal=2131165552;
    public static int ps_default_num_oval_selected=2131165553;
    public static int ps_default_num_selector=2131165554;
    public static int ps_dialog_loading_bg=2131165555;
    public static int ps_dialog_shadow=2131165556;
    public static int ps_gif_tag=2131165557;
    public static int ps_ic_audio=2131165558;
    public static int ps_ic_audio_placeholder=2131165559;
    public static int ps_ic_audio_play=2131165560;
    public static int ps_ic_audio_play_cover=2131165561;
    public static int ps_ic_audio_stop=2131165562;
    public static int ps_ic_back=2131165563;
    public static int ps_ic_black_back=2131165564;
    public static int ps_ic_camera=2131165565;
    public static int ps_ic_default_arrow=2131165566;
    public static int ps_ic_delete=2131165567;
    public static int ps_ic_editor=2131165568;
    public static int ps_ic_fast_play=2131165569;
    public static int ps_ic_grey_arrow=2131165570;
    public static int ps_ic_no_data=2131165571;
    public static int ps_ic_normal=2131165572;
    public static int ps_ic_normal_back=2131165573;
    public static int ps_ic_placeholder=2131165574;
    public static int ps_ic_preview_selected=2131165575;
    public static int ps_ic_progress=2131165576;
    public static int ps_ic_seek_bar_thumb=2131165577;
    public static int ps_ic_selected=2131165578;
    public static int ps_ic_shadow_bg=2131165579;
    public static int ps_ic_slow_audio=2131165580;
    public static int ps_ic_trans_1px=2131165581;
    public static int ps_ic_video=2131165582;
    public static int ps_ic_video_play=2131165583;
    public static int ps_image_placeholder=2131165584;
    public static int ps_item_select_bg=2131165585;
    public static int ps_layer_progress=2131165586;
    public static int ps_num_oval=2131165587;
    public static int ps_orange_oval=2131165588;
    public static int ps_original_checkbox=2131165589;
    public static int ps_original_wechat_normal=2131165590;
    public static int ps_original_wechat_selected=2131165591;
    public static int ps_preview_checkbox_selector=2131165592;
    public static int ps_preview_gallery_bg=2131165593;
    public static int ps_preview_gallery_frame=2131165594;
    public static int ps_seek_bar_thumb_normal=2131165595;
    public static int ps_seek_bar_thumb_pressed=2131165596;
    public static int ps_select_complete_bg=2131165597;
    public static int ps_select_complete_normal_bg=2131165598;
    public static int ps_view_normal=2131165600;
    public static int ps_view_press=2131165601;
    public static int rn_edit_text_material=2131165603;

    private drawable() {}
  }
  public static final class id {
    public static int checkbox_privacy_view=2131230879;
    public static int edt_code_view=2131230947;
    public static int edt_phone_view=2131230948;
    public static int iv_logo_view=2131231049;
    public static int layoutContent=2131231059;
    public static int layoutFirst=2131231060;
    public static int layout_wx_login=2131231064;
    public static int line_code=2131231079;
    public static int line_phone=2131231080;
    public static int tip_agree=2131231388;
    public static int tip_content=2131231389;
    public static int tip_disable=2131231390;
    public static int tip_title=2131231391;
    public static int toolbar=2131231398;
    public static int tv_edt_phone_left=2131231429;
    public static int tv_edt_phone_left_line=2131231430;
    public static int tv_login_view=2131231432;
    public static int tv_logo_name_view=2131231433;
    public static int tv_number_view=2131231435;
    public static int tv_privacy_view=2131231436;
    public static int tv_send_code_view=2131231438;
    public static int tv_slogan2_view=2131231439;
    public static int tv_slogan_view=2131231440;
    public static int tv_switch_login_view=2131231441;
    public static int tv_wx_view=2131231443;
    public static int webview=2131231469;

    private id() {}
  }
  public static final class integer {
    public static int react_native_dev_server_port=2131296323;
    public static int react_native_inspector_proxy_port=2131296324;

    private integer() {}
  }
  public static final class layout {
    public static int activity_login=2131427356;
    public static int activity_login_bind_phone=2131427357;
    public static int activity_login_bind_phone_one_key=2131427358;
    public static int activity_login_code=2131427359;
    public static int activity_login_password=2131427360;
    public static int activity_login_wx_auth=2131427361;
    public static int activity_privacy=2131427362;
    public static int activity_splash=2131427363;
    public static int pop_privacy=2131427456;
    public static int pop_privacy_comfirm=2131427457;
    public static int pop_protocol=2131427458;
    public static int pop_protocol_tip=2131427459;

    private layout() {}
  }
  public static final class mipmap {
    public static int app_icon=2131623936;
    public static int base_title_back=2131623937;
    public static int close=2131623938;
    public static int ic_launcher=2131623939;
    public static int ic_launcher_round=2131623940;
    public static int icon_login_logo=2131623941;
    public static int icon_login_top_bg=2131623942;
    public static int icon_login_wx=2131623943;
    public static int icon_wx=2131623944;
    public static int privacy_check=2131623945;
    public static int privacy_check_false=2131623946;

    private mipmap() {}
  }
  public static final class string {
    public static int app_name=2131820573;
    public static int common_code_send_hint=2131820628;
    public static int http_data_explain_error=2131820654;
    public static int http_loading=2131820655;
    public static int http_network_error=2131820656;
    public static int http_request_cancel=2131820657;
    public static int http_response_error=2131820658;
    public static int http_response_md5_error=2131820659;
    public static int http_response_null_body=2131820660;
    public static int http_server_error=2131820661;
    public static int http_server_out_time=2131820662;
    public static int http_token_error=2131820663;
    public static int http_unknown_error=2131820664;
    public static int ps_all_audio=2131820782;
    public static int ps_audio=2131820783;
    public static int ps_audio_empty=2131820784;
    public static int ps_audio_error=2131820785;
    public static int ps_camera=2131820786;
    public static int ps_camera_roll=2131820787;
    public static int ps_camera_roll_num=2131820788;
    public static int ps_cancel=2131820789;
    public static int ps_choose_limit_seconds=2131820790;
    public static int ps_choose_max_seconds=2131820791;
    public static int ps_choose_min_seconds=2131820792;
    public static int ps_completed=2131820793;
    public static int ps_confirm=2131820794;
    public static int ps_current_month=2131820795;
    public static int ps_current_week=2131820796;
    public static int ps_data_exception=2131820797;
    public static int ps_data_null=2131820798;
    public static int ps_default_original_image=2131820799;
    public static int ps_done=2131820800;
    public static int ps_done_front_num=2131820801;
    public static int ps_editor=2131820802;
    public static int ps_empty=2131820803;
    public static int ps_empty_audio_title=2131820804;
    public static int ps_empty_title=2131820805;
    public static int ps_error=2131820806;
    public static int ps_gif_tag=2131820807;
    public static int ps_go_setting=2131820808;
    public static int ps_jurisdiction=2131820809;
    public static int ps_know=2131820810;
    public static int ps_long_chart=2131820811;
    public static int ps_message_audio_max_num=2131820812;
    public static int ps_message_max_num=2131820813;
    public static int ps_message_video_max_num=2131820814;
    public static int ps_min_audio_num=2131820815;
    public static int ps_min_img_num=2131820816;
    public static int ps_min_video_num=2131820817;
    public static int ps_not_crop_data=2131820818;
    public static int ps_original_image=2131820819;
    public static int ps_pause_audio=2131820820;
    public static int ps_photograph=2131820821;
    public static int ps_play_audio=2131820822;
    public static int ps_please=2131820823;
    public static int ps_please_select=2131820824;
    public static int ps_preview=2131820825;
    public static int ps_preview_image_num=2131820826;
    public static int ps_preview_num=2131820827;
    public static int ps_prompt=2131820828;
    public static int ps_prompt_audio_content=2131820829;
    public static int ps_prompt_image_content=2131820830;
    public static int ps_prompt_video_content=2131820831;
    public static int ps_quit_audio=2131820832;
    public static int ps_record_video=2131820833;
    public static int ps_rule=2131820834;
    public static int ps_save_audio_error=2131820835;
    public static int ps_save_image_error=2131820836;
    public static int ps_save_success=2131820837;
    public static int ps_save_video_error=2131820838;
    public static int ps_select=2131820839;
    public static int ps_select_audio_max_second=2131820840;
    public static int ps_select_audio_min_second=2131820841;
    public static int ps_select_max_size=2131820842;
    public static int ps_select_min_size=2131820843;
    public static int ps_select_no_support=2131820844;
    public static int ps_select_video_max_second=2131820845;
    public static int ps_select_video_min_second=2131820846;
    public static int ps_send=2131820847;
    public static int ps_send_num=2131820848;
    public static int ps_stop_audio=2131820849;
    public static int ps_take_picture=2131820850;
    public static int ps_tape=2131820851;
    public static int ps_use_camera=2131820852;
    public static int ps_use_sound=2131820853;
    public static int ps_video_error=2131820854;
    public static int ps_video_toast=2131820855;
    public static int ps_warning=2131820856;
    public static int ps_webp_tag=2131820857;
    public static int umcsdk_clause=2131820905;

    private string() {}
  }
  public static final class style {
    public static int AppTheme=2131886093;
    public static int Base_Theme_NoActionBar=2131886203;
    public static int NoTranslucent=2131886398;
    public static int PictureThemeDialogFragmentAnim=2131886403;
    public static int PictureThemeDialogWindowStyle=2131886404;
    public static int PictureThemeWindowStyle=2131886405;
    public static int Picture_Theme_AlertDialog=2131886399;
    public static int Picture_Theme_Dialog=2131886400;
    public static int Picture_Theme_Dialog_AudioStyle=2131886401;
    public static int Picture_Theme_Translucent=2131886402;
    public static int Theme_AppCompat_Translucent=2131886652;

    private style() {}
  }
  public static final class styleable {
    /**
     * Attributes that can be used with a PictureLongScaleImageView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #PictureLongScaleImageView_assetName com.pririvik:assetName}</code></td><td></td></tr>
     * <tr><td><code>{@link #PictureLongScaleImageView_panEnabled com.pririvik:panEnabled}</code></td><td></td></tr>
     * <tr><td><code>{@link #PictureLongScaleImageView_quickScaleEnabled com.pririvik:quickScaleEnabled}</code></td><td></td></tr>
     * <tr><td><code>{@link #PictureLongScaleImageView_src com.pririvik:src}</code></td><td></td></tr>
     * <tr><td><code>{@link #PictureLongScaleImageView_tileBackgroundColor com.pririvik:tileBackgroundColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #PictureLongScaleImageView_zoomEnabled com.pririvik:zoomEnabled}</code></td><td></td></tr>
     * </table>
     * @see #PictureLongScaleImageView_assetName
     * @see #PictureLongScaleImageView_panEnabled
     * @see #PictureLongScaleImageView_quickScaleEnabled
     * @see #PictureLongScaleImageView_src
     * @see #PictureLongScaleImageView_tileBackgroundColor
     * @see #PictureLongScaleImageView_zoomEnabled
     */
    public static int[] PictureLongScaleImageView={
      2130903103, 2130903962, 2130904010, 2130904189,
      2130904412, 2130904529
    };
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#assetName}
     * attribute's value can be found in the {@link #PictureLongScaleImageView} array.
     * @attr name com.pririvik:assetName
     */
    public static int PictureLongScaleImageView_assetName=0;
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#panEnabled}
     * attribute's value can be found in the {@link #PictureLongScaleImageView} array.
     * @attr name com.pririvik:panEnabled
     */
    public static int PictureLongScaleImageView_panEnabled=1;
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#quickScaleEnabled}
     * attribute's value can be found in the {@link #PictureLongScaleImageView} array.
     * @attr name com.pririvik:quickScaleEnabled
     */
    public static int PictureLongScaleImageView_quickScaleEnabled=2;
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#src}
     * attribute's value can be found in the {@link #PictureLongScaleImageView} array.
     * @attr name com.pririvik:src
     */
    public static int PictureLongScaleImageView_src=3;
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#tileBackgroundColor}
     * attribute's value can be found in the {@link #PictureLongScaleImageView} array.
     * @attr name com.pririvik:tileBackgroundColor
     */
    public static int PictureLongScaleImageView_tileBackgroundColor=4;
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#zoomEnabled}
     * attribute's value can be found in the {@link #PictureLongScaleImageView} array.
     * @attr name com.pririvik:zoomEnabled
     */
    public static int PictureLongScaleImageView_zoomEnabled=5;
    /**
     * Attributes that can be used with a PictureMediumBoldTextView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #PictureMediumBoldTextView_stroke_Width com.pririvik:stroke_Width}</code></td><td></td></tr>
     * </table>
     * @see #PictureMediumBoldTextView_stroke_Width
     */
    public static int[] PictureMediumBoldTextView={
      2130904270
    };
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#stroke_Width}
     * attribute's value can be found in the {@link #PictureMediumBoldTextView} array.
     * @attr name com.pririvik:stroke_Width
     */
    public static int PictureMediumBoldTextView_stroke_Width=0;
    /**
     * Attributes that can be used with a PictureRoundCornerRelativeLayout.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #PictureRoundCornerRelativeLayout_psBottomNormal com.pririvik:psBottomNormal}</code></td><td></td></tr>
     * <tr><td><code>{@link #PictureRoundCornerRelativeLayout_psCorners com.pririvik:psCorners}</code></td><td></td></tr>
     * <tr><td><code>{@link #PictureRoundCornerRelativeLayout_psTopNormal com.pririvik:psTopNormal}</code></td><td></td></tr>
     * </table>
     * @see #PictureRoundCornerRelativeLayout_psBottomNormal
     * @see #PictureRoundCornerRelativeLayout_psCorners
     * @see #PictureRoundCornerRelativeLayout_psTopNormal
     */
    public static int[] PictureRoundCornerRelativeLayout={
      2130904001, 2130904002, 2130904003
    };
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#psBottomNormal}
     * attribute's value can be found in the {@link #PictureRoundCornerRelativeLayout} array.
     * @attr name com.pririvik:psBottomNormal
     */
    public static int PictureRoundCornerRelativeLayout_psBottomNormal=0;
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#psCorners}
     * attribute's value can be found in the {@link #PictureRoundCornerRelativeLayout} array.
     * @attr name com.pririvik:psCorners
     */
    public static int PictureRoundCornerRelativeLayout_psCorners=1;
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#psTopNormal}
     * attribute's value can be found in the {@link #PictureRoundCornerRelativeLayout} array.
     * @attr name com.pririvik:psTopNormal
     */
    public static int PictureRoundCornerRelativeLayout_psTopNormal=2;
    /**
     * Attributes that can be used with a VerifyCodeTextView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #VerifyCodeTextView_countdown_count com.pririvik:countdown_count}</code></td><td></td></tr>
     * <tr><td><code>{@link #VerifyCodeTextView_disenable_color com.pririvik:disenable_color}</code></td><td></td></tr>
     * <tr><td><code>{@link #VerifyCodeTextView_enable_color com.pririvik:enable_color}</code></td><td></td></tr>
     * <tr><td><code>{@link #VerifyCodeTextView_init_text com.pririvik:init_text}</code></td><td></td></tr>
     * <tr><td><code>{@link #VerifyCodeTextView_regain_text com.pririvik:regain_text}</code></td><td></td></tr>
     * <tr><td><code>{@link #VerifyCodeTextView_sending_text com.pririvik:sending_text}</code></td><td></td></tr>
     * </table>
     * @see #VerifyCodeTextView_countdown_count
     * @see #VerifyCodeTextView_disenable_color
     * @see #VerifyCodeTextView_enable_color
     * @see #VerifyCodeTextView_init_text
     * @see #VerifyCodeTextView_regain_text
     * @see #VerifyCodeTextView_sending_text
     */
    public static int[] VerifyCodeTextView={
      2130903399, 2130903436, 2130903476, 2130903641,
      2130904021, 2130904078
    };
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#countdown_count}
     * attribute's value can be found in the {@link #VerifyCodeTextView} array.
     * @attr name com.pririvik:countdown_count
     */
    public static int VerifyCodeTextView_countdown_count=0;
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#disenable_color}
     * attribute's value can be found in the {@link #VerifyCodeTextView} array.
     * @attr name com.pririvik:disenable_color
     */
    public static int VerifyCodeTextView_disenable_color=1;
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#enable_color}
     * attribute's value can be found in the {@link #VerifyCodeTextView} array.
     * @attr name com.pririvik:enable_color
     */
    public static int VerifyCodeTextView_enable_color=2;
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#init_text}
     * attribute's value can be found in the {@link #VerifyCodeTextView} array.
     * @attr name com.pririvik:init_text
     */
    public static int VerifyCodeTextView_init_text=3;
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#regain_text}
     * attribute's value can be found in the {@link #VerifyCodeTextView} array.
     * @attr name com.pririvik:regain_text
     */
    public static int VerifyCodeTextView_regain_text=4;
    /**
     * <p>This symbol is the offset where the {@link com.pririvik.R.attr#sending_text}
     * attribute's value can be found in the {@link #VerifyCodeTextView} array.
     * @attr name com.pririvik:sending_text
     */
    public static int VerifyCodeTextView_sending_text=5;

    private styleable() {}
  }
  public static final class xml {
    public static int file_paths=2132017152;
    public static int network_security_config=2132017155;
    public static int network_security_config_no=2132017156;

    private xml() {}
  }
}
