/*
 * Supplies named int identifiers as public static final fields of one final class that has no
 * methods, so callers read values such as FeedsResourceIds.refresh directly. Most fields get their
 * value in the declaration and are compile-time constants, which javac copies into every class
 * that uses them. The rest are blank finals filled in by the static block at the bottom, so reads
 * of those go through the field at run time and the first such read initializes this class. The
 * values rise strictly down the list, in step with the sorted names, so no two fields share a
 * value and a value maps back to exactly one name.
 */
package com.tencent.wegame.main.feeds;

/**
 * The class is final and every field is static, so nothing can extend it and an instance would
 * hold no state; every identifier is reached through the class name.
 */
public final class FeedsResourceIds {
    /**
     * The list starts at 2131689497, and the next two names take 2131689498 and 2131689499.
     * Neighbouring names often differ by one, but the class does not guarantee this, so a new
     * field's value cannot be worked out by counting from its neighbours.
     */
    public static final int aab_loading = 2131689497;
    public static final int aab_no_content = 2131689498;
    public static final int aab_retry = 2131689499;
    public static final int abc_action_bar_home_description = 2131689500;
    public static final int abc_action_bar_up_description = 2131689501;
    public static final int abc_action_menu_overflow_description = 2131689502;
    public static final int abc_action_mode_done = 2131689503;
    public static final int abc_activity_chooser_view_see_all = 2131689504;
    public static final int abc_activitychooserview_choose_application = 2131689505;
    public static final int abc_capital_off = 2131689506;
    public static final int abc_capital_on = 2131689507;
    public static final int abc_font_family_body_1_material = 2131689508;
    public static final int abc_font_family_body_2_material = 2131689509;
    public static final int abc_font_family_button_material = 2131689510;
    public static final int abc_font_family_caption_material = 2131689511;
    public static final int abc_font_family_display_1_material = 2131689512;
    public static final int abc_font_family_display_2_material = 2131689513;
    public static final int abc_font_family_display_3_material = 2131689514;
    public static final int abc_font_family_display_4_material = 2131689515;
    public static final int abc_font_family_headline_material = 2131689516;
    public static final int abc_font_family_menu_material = 2131689517;
    public static final int abc_font_family_subhead_material = 2131689518;
    public static final int abc_font_family_title_material = 2131689519;
    public static final int abc_menu_alt_shortcut_label = 2131689520;
    public static final int abc_menu_ctrl_shortcut_label = 2131689521;
    public static final int abc_menu_delete_shortcut_label = 2131689522;
    public static final int abc_menu_enter_shortcut_label = 2131689523;
    public static final int abc_menu_function_shortcut_label = 2131689524;
    public static final int abc_menu_meta_shortcut_label = 2131689525;
    public static final int abc_menu_shift_shortcut_label = 2131689526;
    public static final int abc_menu_space_shortcut_label = 2131689527;
    public static final int abc_menu_sym_shortcut_label = 2131689528;
    public static final int abc_prepend_shortcut_label = 2131689529;
    public static final int abc_search_hint = 2131689530;
    public static final int abc_searchview_description_clear = 2131689531;
    public static final int abc_searchview_description_query = 2131689532;
    public static final int abc_searchview_description_search = 2131689533;
    public static final int abc_searchview_description_submit = 2131689534;
    public static final int abc_searchview_description_voice = 2131689535;
    public static final int abc_shareactionprovider_share_with = 2131689536;
    public static final int abc_shareactionprovider_share_with_application = 2131689537;
    /**
     * This run of forty-two fields holds the consecutive values 2131689497 to 2131689538. The next
     * field jumps to 2131689548, a step of ten, which shows that the values are not contiguous
     * across the list.
     */
    public static final int abc_toolbar_collapse_description = 2131689538;
    public static final int activity_base_head_cover = 2131689548;
    public static final int activity_evn_switch = 2131689560;
    /**
     * A numbered suffix usually equals the offset from the base name's value. Here
     * activity_evn_switch is 2131689560 and the _1 to _4 forms take 2131689561 through 2131689564.
     * The video_source_level family below breaks this pattern, so the suffix is not a reliable
     * offset.
     */
    public static final int activity_evn_switch_1 = 2131689561;
    public static final int activity_evn_switch_2 = 2131689562;
    public static final int activity_evn_switch_3 = 2131689563;
    public static final int activity_evn_switch_4 = 2131689564;
    /**
     * This is the first field with no initializer, so it is not a constant variable. Its value,
     * 2131689622, is set in the static block. That means it cannot be a switch case label or an
     * annotation element value, since both require constant expressions. It still keeps the
     * ascending order, falling between 2131689564 above and 2131689626 below.
     */
    public static final int all_txt;
    public static final int app_call_scheme = 2131689626;
    public static final int app_name = 2131689628;
    public static final int app_name_alias = 2131689629;
    /**
     * The blank app_page_scheme gets 2131689630 at initialization. That fills the only slot
     * between the constants app_name_alias (2131689629) and app_page_scheme_old (2131689631), so
     * constant and blank fields share one numbering sequence.
     */
    public static final int app_page_scheme;
    public static final int app_page_scheme_old = 2131689631;
    public static final int appbar_scrolling_view_behavior = 2131689633;
    public static final int articleTransitionName = 2131689639;
    public static final int bad_network = 2131689655;
    /**
     * A class that references bannerTag compiles to a field read, so editing its assignment in the
     * static block changes what callers see without rebuilding them. By contrast, a new literal
     * for the constant bad_network, one below at 2131689655, only reaches callers once they are
     * recompiled.
     */
    public static final int bannerTag;
    /**
     * Reading base_feeds_fragment from another class runs the static block once, and after that
     * every blank field holds its value. Reading a constant such as bigcard_view_layout does not
     * initialize this class, because the caller's own bytecode already contains the number.
     */
    public static final int base_feeds_fragment;
    public static final int bigcard_view_layout = 2131689690;
    public static final int bigcard_view_layout_1 = 2131689691;
    public static final int bottom_sheet_behavior = 2131689699;
    public static final int can_not_share_multiple_image = 2131689703;
    /**
     * The three center_fragment fields are blank and take 2131689705, 2131689706 and 2131689707,
     * the same consecutive layout as the constant families. Whether a field is blank has no effect
     * on its number, only on when and how callers read it.
     */
    public static final int center_fragment;
    public static final int center_fragment_1;
    public static final int center_fragment_2;
    public static final int character_counter_content_description = 2131689711;
    public static final int character_counter_pattern = 2131689712;
    public static final int chat_live_watch_item = 2131689713;
    public static final int china_mobile = 2131689732;
    public static final int china_telecom = 2131689733;
    public static final int china_union = 2131689734;
    /**
     * These twenty-three constants share one name prefix and hold the consecutive values
     * 2131689747 to 2131689769. Editing any literal here leaves already compiled users holding the
     * previous number until they are rebuilt.
     */
    public static final int com_facebook_device_auth_instructions = 2131689747;
    public static final int com_facebook_image_download_unknown_error = 2131689748;
    public static final int com_facebook_internet_permission_error_message = 2131689749;
    public static final int com_facebook_internet_permission_error_title = 2131689750;
    public static final int com_facebook_like_button_liked = 2131689751;
    public static final int com_facebook_like_button_not_liked = 2131689752;
    public static final int com_facebook_loading = 2131689753;
    public static final int com_facebook_loginview_cancel_action = 2131689754;
    public static final int com_facebook_loginview_log_in_button = 2131689755;
    public static final int com_facebook_loginview_log_in_button_continue = 2131689756;
    public static final int com_facebook_loginview_log_in_button_long = 2131689757;
    public static final int com_facebook_loginview_log_out_action = 2131689758;
    public static final int com_facebook_loginview_log_out_button = 2131689759;
    public static final int com_facebook_loginview_logged_in_as = 2131689760;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131689761;
    public static final int com_facebook_send_button_text = 2131689762;
    public static final int com_facebook_share_button_text = 2131689763;
    public static final int com_facebook_smart_device_instructions = 2131689764;
    public static final int com_facebook_smart_device_instructions_or = 2131689765;
    public static final int com_facebook_smart_login_confirmation_cancel = 2131689766;
    public static final int com_facebook_smart_login_confirmation_continue_as = 2131689767;
    public static final int com_facebook_smart_login_confirmation_title = 2131689768;
    public static final int com_facebook_tooltip_default = 2131689769;
    /**
     * common_cancel is blank and set to 2131689788. That is below common_menu_dialog's 2131689805,
     * so the ascending order still holds, because common_cancel comes first by name.
     */
    public static final int common_cancel;
    public static final int common_menu_dialog = 2131689805;
    public static final int common_network_error_string = 2131689806;
    public static final int common_no_qq = 2131689807;
    public static final int common_no_wx = 2131689808;
    /**
     * The fifteen common_share fields hold the consecutive values 2131689810 to 2131689824. An
     * insertion inside a block like this would need a value that no neighbour already uses, since
     * the values are unique.
     */
    public static final int common_share_community = 2131689810;
    public static final int common_share_copy = 2131689811;
    public static final int common_share_copy_success = 2131689812;
    public static final int common_share_create_qrcode = 2131689813;
    public static final int common_share_delete = 2131689814;
    public static final int common_share_download = 2131689815;
    public static final int common_share_edit_title = 2131689816;
    public static final int common_share_full_image = 2131689817;
    public static final int common_share_qq = 2131689818;
    public static final int common_share_qzone = 2131689819;
    public static final int common_share_sina = 2131689820;
    public static final int common_share_title = 2131689821;
    public static final int common_share_wx = 2131689822;
    public static final int common_share_wx_mini = 2131689823;
    public static final int common_share_wx_pyq = 2131689824;
    public static final int common_view_top_handler = 2131689827;
    /**
     * Names are ordered by character code, which puts common_view_top_handler before
     * community_txt. The values follow that order: 2131689827 and then 2131689828.
     */
    public static final int community_txt = 2131689828;
    public static final int complain_txt = 2131689829;
    public static final int complete_num = 2131689830;
    public static final int completed = 2131689831;
    public static final int default_notification_build = 2131689885;
    public static final int default_notification_build_1 = 2131689886;
    public static final int define_roundedimageview = 2131689891;
    public static final int demo_span_fragment = 2131689892;
    public static final int demo_span_fragment_1 = 2131689893;
    public static final int demo_span_fragment_2 = 2131689894;
    public static final int details_txt = 2131689898;
    public static final int dialog_base_progress_layout = 2131689903;
    public static final int dialog_common_alert = 2131689904;
    public static final int dialog_common_alert_1 = 2131689905;
    public static final int dialog_download_hint_layout = 2131689906;
    public static final int dialog_download_hint_layout_1 = 2131689907;
    public static final int dialog_photo_share = 2131689910;
    public static final int download_failure_prompt = 2131689916;
    public static final int download_notification = 2131689917;
    public static final int download_notification_1 = 2131689918;
    public static final int download_notification_2 = 2131689919;
    public static final int download_photo_failure = 2131689920;
    public static final int download_photo_success = 2131689921;
    public static final int download_succeeded_prompt = 2131689922;
    public static final int downloaded = 2131689923;
    public static final int downloading_prompt = 2131689924;
    /**
     * dynamic_wg is assigned 2131689926 in the static block. That places it between
     * downloading_prompt (2131689924) and end_feeds_view_layout (2131689952).
     */
    public static final int dynamic_wg;
    public static final int end_feeds_view_layout = 2131689952;
    public static final int env_switch_label = 2131689955;
    /**
     * These nine error_cache_http fields have suffixes that match the nine http_error fields
     * further down one for one. Each http_error value is exactly 255 above its counterpart here,
     * for example 2131689964 and 2131690219. Nothing in this class links the two, so changing one
     * does not move the other.
     */
    public static final int error_cache_http_connext_exception = 2131689964;
    public static final int error_cache_http_disconnect = 2131689965;
    public static final int error_cache_http_no_cache = 2131689966;
    public static final int error_cache_http_response_failed = 2131689967;
    public static final int error_cache_http_response_null = 2131689968;
    public static final int error_cache_http_self_get = 2131689969;
    public static final int error_cache_http_self_post = 2131689970;
    public static final int error_cache_http_socket_timeout = 2131689971;
    public static final int error_cache_http_unknown = 2131689972;
    public static final int expand_text_view = 2131689979;
    public static final int expand_text_view_1 = 2131689980;
    public static final int fab_transformation_scrim_behavior = 2131690001;
    public static final int fab_transformation_sheet_behavior = 2131690002;
    public static final int feature_launcher = 2131690011;
    public static final int feed_time_1 = 2131690030;
    public static final int feed_time_2 = 2131690031;
    public static final int feed_time_3 = 2131690032;
    /**
     * Five blank fields in a row take 2131690035 through 2131690039. Their values are fixed only
     * by the static block, so a caller that needs one of them in a switch has to compare with if
     * statements instead.
     */
    public static final int feeds_detail_activity;
    public static final int feeds_live_online;
    public static final int feeds_loading_header;
    public static final int feeds_loading_header_1;
    public static final int feeds_loading_header_2;
    /**
     * followed_txt (2131690062) and follows_txt (2131690063) are separate blank fields one apart.
     * "followed" sorts before "follows" because 'e' precedes 's'.
     */
    public static final int followed_txt;
    public static final int follows_txt;
    public static final int format_time_day = 2131690068;
    public static final int format_time_hour = 2131690069;
    public static final int format_time_min = 2131690070;
    public static final int fort_night = 2131690071;
    public static final int framework_image_click_image = 2131690085;
    public static final int free_txt = 2131690087;
    /**
     * game_edge_view is blank with 2131690103. The constant after it,
     * game_order_view_controller_1, is 2131690128, a gap of twenty-five.
     */
    public static final int game_edge_view;
    public static final int game_order_view_controller_1 = 2131690128;
    public static final int game_pull_down_controller_1 = 2131690131;
    public static final int game_topic_tab_list_protocol_11 = 2131690160;
    public static final int headtip_auth_wegame = 2131690205;
    public static final int hide_bottom_view_on_scroll_behavior = 2131690207;
    /**
     * history_feeds_page_activity and its _1 and _2 forms are blank and take 2131690210 to
     * 2131690212. The constant host_chat_room follows directly at 2131690213.
     */
    public static final int history_feeds_page_activity;
    public static final int history_feeds_page_activity_1;
    public static final int history_feeds_page_activity_2;
    public static final int host_chat_room = 2131690213;
    /**
     * Each value here is its error_cache_http counterpart plus 255. For example, http_error_unknow
     * at 2131690227 pairs with error_cache_http_unknown at 2131689972.
     */
    public static final int http_error_connect_exception = 2131690219;
    public static final int http_error_disconnect = 2131690220;
    public static final int http_error_no_cache = 2131690221;
    public static final int http_error_rsp_failed = 2131690222;
    public static final int http_error_rsp_null = 2131690223;
    public static final int http_error_self_get_request = 2131690224;
    public static final int http_error_self_post_request = 2131690225;
    public static final int http_error_socket_timeout = 2131690226;
    public static final int http_error_unknow = 2131690227;
    public static final int img_downloading = 2131690236;
    public static final int img_gallery_with_delete_activity = 2131690237;
    public static final int img_gallery_with_delete_activity_1 = 2131690238;
    public static final int introduce_forbid_tips = 2131690246;
    public static final int introduce_hint = 2131690248;
    public static final int item_comments_button_4 = 2131690262;
    public static final int item_game_more = 2131690291;
    public static final int item_gamestore_newitem_2 = 2131690305;
    public static final int item_hang_ads_dialog = 2131690316;
    public static final int item_hang_ads_dialog_1 = 2131690317;
    public static final int item_recommend_article = 2131690327;
    public static final int item_recommend_video = 2131690338;
    public static final int language_en = 2131690362;
    public static final int language_es = 2131690363;
    public static final int language_hi_IN = 2131690364;
    public static final int language_in_ID = 2131690365;
    public static final int language_pt = 2131690366;
    public static final int language_vi_VN = 2131690367;
    public static final int language_zh_CN = 2131690368;
    public static final int language_zh_TW = 2131690369;
    public static final int layout_wg_empty_state_view = 2131690426;
    public static final int layout_wg_empty_state_view_1 = 2131690427;
    public static final int layout_wg_hit_bottom_item = 2131690428;
    public static final int layout_wg_page_helper_loading = 2131690429;
    /**
     * Thirty-three consecutive values, 2131690431 to 2131690463, run across two name prefixes
     * without a break. Value adjacency therefore does not mark a boundary between groups.
     */
    public static final int leak_canary_analysis_failed = 2131690431;
    public static final int leak_canary_class_has_leaked = 2131690432;
    public static final int leak_canary_could_not_save_text = 2131690433;
    public static final int leak_canary_could_not_save_title = 2131690434;
    public static final int leak_canary_delete = 2131690435;
    public static final int leak_canary_delete_all = 2131690436;
    public static final int leak_canary_delete_all_leaks_title = 2131690437;
    public static final int leak_canary_display_activity_label = 2131690438;
    public static final int leak_canary_excluded_row = 2131690439;
    public static final int leak_canary_failure_report = 2131690440;
    public static final int leak_canary_leak_excluded = 2131690441;
    public static final int leak_canary_leak_list_title = 2131690442;
    public static final int leak_canary_no_leak_text = 2131690443;
    public static final int leak_canary_no_leak_title = 2131690444;
    public static final int leak_canary_notification_channel = 2131690445;
    public static final int leak_canary_notification_message = 2131690446;
    public static final int leak_canary_permission_not_granted = 2131690447;
    public static final int leak_canary_permission_notification_text = 2131690448;
    public static final int leak_canary_permission_notification_title = 2131690449;
    public static final int leak_canary_share_heap_dump = 2131690450;
    public static final int leak_canary_share_leak = 2131690451;
    public static final int leak_canary_share_with = 2131690452;
    public static final int leak_canary_storage_permission_activity_label = 2131690453;
    public static final int leak_canary_toast_heap_dump = 2131690454;
    public static final int library_roundedimageview_author = 2131690455;
    public static final int library_roundedimageview_authorWebsite = 2131690456;
    public static final int library_roundedimageview_isOpenSource = 2131690457;
    public static final int library_roundedimageview_libraryDescription = 2131690458;
    public static final int library_roundedimageview_libraryName = 2131690459;
    public static final int library_roundedimageview_libraryVersion = 2131690460;
    public static final int library_roundedimageview_libraryWebsite = 2131690461;
    public static final int library_roundedimageview_licenseId = 2131690462;
    public static final int library_roundedimageview_repositoryLink = 2131690463;
    public static final int live_item = 2131690503;
    public static final int livefeed_view_layout = 2131690531;
    public static final int lol_name = 2131690554;
    public static final int main_activity_2 = 2131690557;
    public static final int main_activity_3 = 2131690558;
    /**
     * main_feeds_fragment is blank with 2131690559, one above main_activity_3 (2131690558). The
     * next field, mark_temp_hide_for_share, is 2131690561.
     */
    public static final int main_feeds_fragment;
    public static final int mark_temp_hide_for_share = 2131690561;
    public static final int maxselected_img_tip = 2131690573;
    public static final int menu_download_photo = 2131690581;
    public static final int messagebox_comment = 2131690582;
    public static final int messagebox_fans = 2131690583;
    public static final int messagebox_like = 2131690584;
    public static final int messagebox_personal = 2131690585;
    public static final int messagebox_system = 2131690586;
    public static final int messagebox_tree = 2131690587;
    public static final int middle_bottom_sheet_behavior = 2131690605;
    public static final int more_game_content;
    public static final int mtrl_chip_close_icon_content_description = 2131690620;
    /**
     * newVersion sorts before new_feeds_split_layout because uppercase 'V' (86) has a lower code
     * than '_' (95). The values follow that order: 2131690634 then 2131690635.
     */
    public static final int newVersion = 2131690634;
    public static final int new_feeds_split_layout = 2131690635;
    public static final int no_data = 2131690638;
    public static final int no_data_info = 2131690640;
    public static final int no_net_work_2 = 2131690644;
    /**
     * no_net_work_2 (2131690644) and no_network (2131690645) are adjacent but distinct, as are
     * no_data (2131690638) and the blank nodata (2131690649). A caller has to pick the exact field
     * it means, because the near-identical names carry different numbers.
     */
    public static final int no_network;
    public static final int nodata;
    /**
     * ok is blank with 2131690654. The constant operator_active_view_layout after it is
     * 2131690662.
     */
    public static final int ok;
    public static final int operator_active_view_layout = 2131690662;
    public static final int page_helper_loading_hint = 2131690672;
    public static final int page_up = 2131690673;
    public static final int paly_err_2 = 2131690674;
    public static final int password_toggle_content_description = 2131690676;
    public static final int path_password_eye = 2131690678;
    public static final int path_password_eye_mask_strike_through = 2131690679;
    public static final int path_password_eye_mask_visible = 2131690680;
    public static final int path_password_strike_through = 2131690681;
    /**
     * permission_SMS comes before permission_calendar because uppercase letters have lower
     * character codes than lowercase ones. The thirteen fields from here hold the consecutive
     * values 2131690683 to 2131690695.
     */
    public static final int permission_SMS = 2131690683;
    public static final int permission_calendar = 2131690684;
    public static final int permission_camera = 2131690685;
    public static final int permission_cancel = 2131690686;
    public static final int permission_contacts = 2131690687;
    public static final int permission_content = 2131690688;
    public static final int permission_jump_to_setting = 2131690689;
    public static final int permission_location = 2131690690;
    public static final int permission_phone = 2131690691;
    public static final int permission_record_audio = 2131690692;
    public static final int permission_set = 2131690693;
    public static final int permission_split = 2131690694;
    public static final int permission_storage = 2131690695;
    public static final int permission_title = 2131690699;
    public static final int play_tips_flow = 2131690714;
    public static final int praise_manager = 2131690720;
    public static final int profile_image_uploader = 2131690722;
    public static final int profile_image_uploader_1 = 2131690723;
    public static final int quick_download_init_step = 2131690748;
    public static final int quick_download_init_step_1 = 2131690749;
    /**
     * recommend_txt is blank with 2131690754, between quick_download_init_step_1 (2131690749) and
     * refresh (2131690759).
     */
    public static final int recommend_txt;
    public static final int refresh = 2131690759;
    public static final int report_txt = 2131690791;
    public static final int reserved_txt = 2131690792;
    public static final int right_now_txt = 2131690795;
    public static final int safe_intent = 2131690797;
    public static final int screenshot_content_observer = 2131690804;
    public static final int sd_txt = 2131690805;
    public static final int search_menu_title = 2131690810;
    public static final int seperator = 2131690838;
    public static final int share_action_image_failed = 2131690844;
    public static final int share_action_title = 2131690845;
    public static final int share_base_view_controller_1 = 2131690847;
    public static final int share_fail = 2131690849;
    public static final int share_title_more = 2131690850;
    public static final int share_title_whatsapp = 2131690851;
    public static final int share_util = 2131690852;
    public static final int share_util_1 = 2131690853;
    public static final int share_util_2 = 2131690854;
    public static final int smart_network_sensor = 2131690860;
    public static final int smart_network_sensor_1 = 2131690861;
    public static final int smart_network_sensor_2 = 2131690862;
    /**
     * These seventeen srl fields hold the consecutive values 2131690871 to 2131690887.
     */
    public static final int srl_component_falsify = 2131690871;
    public static final int srl_content_empty = 2131690872;
    public static final int srl_footer_failed = 2131690873;
    public static final int srl_footer_finish = 2131690874;
    public static final int srl_footer_loading = 2131690875;
    public static final int srl_footer_nothing = 2131690876;
    public static final int srl_footer_pulling = 2131690877;
    public static final int srl_footer_refreshing = 2131690878;
    public static final int srl_footer_release = 2131690879;
    public static final int srl_header_failed = 2131690880;
    public static final int srl_header_finish = 2131690881;
    public static final int srl_header_loading = 2131690882;
    public static final int srl_header_pulling = 2131690883;
    public static final int srl_header_refreshing = 2131690884;
    public static final int srl_header_release = 2131690885;
    public static final int srl_header_secondary = 2131690886;
    public static final int srl_header_update = 2131690887;
    public static final int start_download_photo = 2131690890;
    public static final int start_download_prompt = 2131690891;
    public static final int status_bar_notification_info_overflow = 2131690893;
    /**
     * string_utils through string_utils_5 take 2131690922 to 2131690927, and the four
     * letter-suffixed forms continue up to 2131690931. That gives ten consecutive values, and the
     * letter suffixes follow the digit suffixes in character-code order.
     */
    public static final int string_utils = 2131690922;
    public static final int string_utils_1 = 2131690923;
    public static final int string_utils_2 = 2131690924;
    public static final int string_utils_3 = 2131690925;
    public static final int string_utils_4 = 2131690926;
    public static final int string_utils_5 = 2131690927;
    public static final int string_utils_k = 2131690928;
    public static final int string_utils_k_p = 2131690929;
    public static final int string_utils_m = 2131690930;
    public static final int string_utils_m_p = 2131690931;
    public static final int subscribe_txt = 2131690934;
    public static final int subscribed_txt = 2131690935;
    public static final int t_g_p_setting_activity_6 = 2131690972;
    public static final int tips_need_whatsapp = 2131691002;
    public static final int u_i_controller_collection = 2131691040;
    public static final int u_i_controller_collection_1 = 2131691041;
    public static final int un_page_up = 2131691045;
    public static final int update_manager = 2131691050;
    public static final int util_tools = 2131691063;
    public static final int util_tools_1 = 2131691064;
    public static final int video_buffering = 2131691080;
    public static final int video_danmu_send = 2131691081;
    public static final int video_detail_info_layout = 2131691082;
    public static final int video_detail_info_layout_1 = 2131691083;
    public static final int video_detail_info_layout_2 = 2131691084;
    public static final int video_detail_info_layout_3 = 2131691085;
    public static final int video_err_des_1 = 2131691086;
    public static final int video_err_des_2 = 2131691087;
    public static final int video_err_des_3 = 2131691088;
    public static final int video_err_des_4 = 2131691089;
    public static final int video_no_wifi = 2131691095;
    public static final int video_no_wifi_goon = 2131691096;
    public static final int video_no_wifi_stop = 2131691097;
    /**
     * The six video_quality fields hold the consecutive values 2131691101 to 2131691106 in name
     * order, so the value order says nothing about the quality levels the names mention.
     */
    public static final int video_quality_fhd = 2131691101;
    public static final int video_quality_hd = 2131691102;
    public static final int video_quality_msd = 2131691103;
    public static final int video_quality_sd = 2131691104;
    public static final int video_quality_shd = 2131691105;
    public static final int video_quality_undefn = 2131691106;
    public static final int video_retry = 2131691107;
    public static final int video_retry_click = 2131691108;
    public static final int video_retry_play = 2131691109;
    public static final int video_send = 2131691110;
    public static final int video_source_level = 2131691111;
    /**
     * video_source_level_2 is 2131691112, only one above video_source_level at 2131691111, unlike
     * most families where the suffix equals the offset. video_source_level_3 follows at
     * 2131691113.
     */
    public static final int video_source_level_2 = 2131691112;
    public static final int video_source_level_3 = 2131691113;
    public static final int video_type_name_1 = 2131691115;
    public static final int video_type_name_2 = 2131691116;
    public static final int video_type_name_3 = 2131691117;
    public static final int video_type_name_4 = 2131691118;
    public static final int video_view_controller = 2131691119;
    public static final int video_view_controller_1 = 2131691120;
    public static final int video_watch = 2131691121;
    public static final int view_pane_vod = 2131691128;
    public static final int view_pane_vod_1 = 2131691129;
    public static final int view_video_detail = 2131691135;
    public static final int view_video_detail_2 = 2131691137;
    public static final int vote_card_builder_bean = 2131691140;
    public static final int vote_card_builder_bean_1 = 2131691141;
    public static final int vote_card_builder_bean_2 = 2131691142;
    public static final int vote_card_builder_bean_3 = 2131691143;
    public static final int vote_card_cutoff = 2131691144;
    public static final int vote_card_cutoff_after = 2131691145;
    public static final int vote_card_day = 2131691146;
    public static final int vote_card_hour = 2131691147;
    public static final int vote_card_min = 2131691148;
    public static final int vote_card_not_cutoff = 2131691149;
    public static final int vote_card_published_bean = 2131691151;
    public static final int vote_card_published_bean_1 = 2131691152;
    public static final int vote_card_published_bean_2 = 2131691153;
    public static final int vote_card_published_bean_3 = 2131691154;
    public static final int vote_card_published_bean_4 = 2131691155;
    public static final int vote_card_published_bean_5 = 2131691156;
    public static final int vote_card_published_bean_6 = 2131691157;
    /**
     * This is the last blank field, w_g_jump_page_handler, with 2131691162. It is the final
     * assignment in the static block.
     */
    public static final int w_g_jump_page_handler;
    public static final int w_g_load_more_item = 2131691166;
    public static final int w_g_loading_footer = 2131691167;
    public static final int w_g_page_helper = 2131691169;
    public static final int w_g_time_util = 2131691171;
    public static final int w_g_time_util_1 = 2131691172;
    public static final int w_g_time_util_2 = 2131691173;
    public static final int w_g_time_util_3 = 2131691174;
    public static final int w_g_time_util_4 = 2131691175;
    public static final int web_view_fragment = 2131691184;
    public static final int web_view_fragment_1 = 2131691185;
    public static final int web_view_fragment_2 = 2131691186;
    public static final int web_view_fragment_3 = 2131691187;
    public static final int web_view_fragment_4 = 2131691188;
    public static final int weekly_item_view_layout = 2131691189;
    /**
     * This is the largest value, 2131691196, which sits 15792451 below Integer.MAX_VALUE
     * (2147483647). Any literal above that limit would not compile as an int.
     */
    public static final int wg_http_parse = 2131691196;

    // Assigned at class initialization so these ids are not inlined as compile-time constants.
    static {
        // The static block assigns in the same ascending order as the field declarations, so the
        // two lists can be checked side by side. Definite assignment requires each blank final to
        // be set exactly once here. Omitting an assignment or adding a second one fails
        // compilation.
        all_txt = 2131689622;
        app_page_scheme = 2131689630;
        bannerTag = 2131689656;
        base_feeds_fragment = 2131689662;
        center_fragment = 2131689705;
        center_fragment_1 = 2131689706;
        center_fragment_2 = 2131689707;
        common_cancel = 2131689788;
        dynamic_wg = 2131689926;
        // Because these assignments take plain literals and read no other field, their order
        // inside the block does not affect the results.
        feeds_detail_activity = 2131690035;
        feeds_live_online = 2131690036;
        feeds_loading_header = 2131690037;
        feeds_loading_header_1 = 2131690038;
        feeds_loading_header_2 = 2131690039;
        followed_txt = 2131690062;
        follows_txt = 2131690063;
        game_edge_view = 2131690103;
        history_feeds_page_activity = 2131690210;
        history_feeds_page_activity_1 = 2131690211;
        history_feeds_page_activity_2 = 2131690212;
        main_feeds_fragment = 2131690559;
        more_game_content = 2131690618;
        no_network = 2131690645;
        nodata = 2131690649;
        ok = 2131690654;
        recommend_txt = 2131690754;
        // Once this last assignment runs, initialization is complete, and every later read of a
        // blank field returns the value set here.
        w_g_jump_page_handler = 2131691162;
    }
}
