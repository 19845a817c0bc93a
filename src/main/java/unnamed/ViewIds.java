/*
 * Declares 658 named int constants and nothing else: there are no methods, no mutable state, and
 * no order of calls to keep. Each constant is a compile-time constant, so other code reads a value
 * by name and the compiler copies the number into that code. All values are positive and distinct.
 * They rise from 2131296257 at the top to 2131296970 at the bottom, but with gaps, so a constant's
 * value cannot be worked out from its neighbours. Names run in plain character-code order, so
 * every capitalised name sorts ahead of every lower-case one.
 */
package unnamed;

/**
 * Final, so no subclass can add constants or shadow these. No constructor is declared, so Java
 * supplies a public no-argument one. An instance would still carry nothing, because every member
 * is static. Every field is static final int with a literal initialiser, which makes each one a
 * constant variable. Reading one does not trigger initialisation of this class, and the value is
 * copied into the class that reads it. Changing a number here reaches a caller only after that
 * caller is recompiled too; a stale build keeps the old number.
 */
public final class ViewIds {

    /**
     * Lowest value in the list, 2131296257. The range runs up to 2131296970, a span of 713, which
     * gives 714 possible values. With 658 constants, 56 numbers inside the span are unused. All
     * values sit well below Integer.MAX_VALUE (2147483647), so adding or subtracting small offsets
     * between them cannot overflow an int.
     */
    public static final int BOTTOM_END = 2131296257;
    /**
     * Exactly one more than BOTTOM_END: 2131296258 - 2131296257 = 1. Neighbouring names often
     * differ by one, but the next line shows this is not guaranteed.
     */
    public static final int BOTTOM_START = 2131296258;
    /**
     * Jumps by three from BOTTOM_START (2131296258 to 2131296261), leaving 2131296259 and
     * 2131296260 unused. Code that steps from one constant to the next by adding 1 would land on a
     * number no name here holds.
     */
    public static final int LinearLayout1 = 2131296261;
    public static final int NO_DEBUG = 2131296263;
    public static final int PickerListView = 2131296264;
    /**
     * The three SHOW_ names are consecutive, 2131296266 through 2131296268. That adjacency follows
     * only from these literals. Nothing in the class enforces it, so range checks such as value >=
     * SHOW_ALL && value <= SHOW_PROGRESS hold only while the literals stay as they are.
     */
    public static final int SHOW_ALL = 2131296266;
    public static final int SHOW_PATH = 2131296267;
    public static final int SHOW_PROGRESS = 2131296268;
    public static final int TOP_END = 2131296270;
    public static final int TOP_START = 2131296271;
    /**
     * First lower-case name. It follows TOP_START (2131296271) by one, because lower-case letters
     * come after all capitals in character-code order. Every capitalised name above therefore has
     * a smaller value than every lower-case name below.
     */
    public static final int above = 2131296272;
    public static final int accelerate = 2131296273;
    public static final int accessibility_action_clickable_span = 2131296274;
    /**
     * Starts a run of 32 constants with consecutive values, 2131296275 through 2131296306. They
     * are listed in string order, not numeric order of the suffix. As a result, suffix n is not
     * 2131296275 + n: suffix 0 plus 2 gives 2131296277, which is the value of suffix 10, while
     * suffix 2 holds 2131296287. Any loop that builds these values from a suffix must look each
     * one up by name.
     */
    public static final int accessibility_custom_action_0 = 2131296275;
    public static final int accessibility_custom_action_1 = 2131296276;
    /**
     * Placed right after suffix 1 because the text "10" sorts before "2". So its value,
     * 2131296277, is only two above suffix 0 rather than ten.
     */
    public static final int accessibility_custom_action_10 = 2131296277;
    public static final int accessibility_custom_action_11 = 2131296278;
    public static final int accessibility_custom_action_12 = 2131296279;
    public static final int accessibility_custom_action_13 = 2131296280;
    public static final int accessibility_custom_action_14 = 2131296281;
    public static final int accessibility_custom_action_15 = 2131296282;
    public static final int accessibility_custom_action_16 = 2131296283;
    public static final int accessibility_custom_action_17 = 2131296284;
    public static final int accessibility_custom_action_18 = 2131296285;
    public static final int accessibility_custom_action_19 = 2131296286;
    /**
     * Suffix 2 comes after suffixes 10 through 19 in string order, so its value is 2131296287:
     * twelve above suffix 0, not two.
     */
    public static final int accessibility_custom_action_2 = 2131296287;
    public static final int accessibility_custom_action_20 = 2131296288;
    public static final int accessibility_custom_action_21 = 2131296289;
    public static final int accessibility_custom_action_22 = 2131296290;
    public static final int accessibility_custom_action_23 = 2131296291;
    public static final int accessibility_custom_action_24 = 2131296292;
    public static final int accessibility_custom_action_25 = 2131296293;
    public static final int accessibility_custom_action_26 = 2131296294;
    public static final int accessibility_custom_action_27 = 2131296295;
    public static final int accessibility_custom_action_28 = 2131296296;
    public static final int accessibility_custom_action_29 = 2131296297;
    /**
     * Suffix 3 follows 29 in string order, and 30 and 31 then follow it. The same pattern repeats
     * for every single-digit suffix from 2 upward.
     */
    public static final int accessibility_custom_action_3 = 2131296298;
    public static final int accessibility_custom_action_30 = 2131296299;
    public static final int accessibility_custom_action_31 = 2131296300;
    public static final int accessibility_custom_action_4 = 2131296301;
    public static final int accessibility_custom_action_5 = 2131296302;
    public static final int accessibility_custom_action_6 = 2131296303;
    public static final int accessibility_custom_action_7 = 2131296304;
    public static final int accessibility_custom_action_8 = 2131296305;
    /**
     * Last of the 32-value run and its highest value, 2131296306, even though 9 is not the largest
     * suffix. Suffix 31 holds 2131296300. The next constant, 2131296307, continues straight on
     * with no gap.
     */
    public static final int accessibility_custom_action_9 = 2131296306;
    public static final int actionButton = 2131296307;
    public static final int actionDown = 2131296308;
    public static final int actionDownUp = 2131296309;
    /**
     * Distinct from action_text (2131296331) further down. Java names are case- and
     * underscore-sensitive, so the two are separate constants with different values, and switching
     * one name for the other changes the number used.
     */
    public static final int actionText = 2131296310;
    /**
     * Consecutive with actionDown, actionDownUp and actionText, 2131296308 through 2131296311.
     * These are in string order, which is why actionDownUp sits between actionDown and actionText.
     */
    public static final int actionUp = 2131296311;
    public static final int action_add_new = 2131296312;
    public static final int action_bar = 2131296313;
    public static final int action_bar_activity_content = 2131296314;
    public static final int action_bar_container = 2131296315;
    public static final int action_bar_root = 2131296316;
    public static final int action_bar_spinner = 2131296317;
    public static final int action_bar_subtitle = 2131296318;
    public static final int action_bar_title = 2131296319;
    public static final int action_container = 2131296320;
    public static final int action_context_bar = 2131296321;
    public static final int action_divider = 2131296322;
    public static final int action_filter = 2131296323;
    public static final int action_image = 2131296324;
    public static final int action_menu_divider = 2131296325;
    public static final int action_menu_presenter = 2131296326;
    public static final int action_mode_bar = 2131296327;
    public static final int action_mode_bar_stub = 2131296328;
    public static final int action_mode_close_button = 2131296329;
    public static final int action_sort = 2131296330;
    /**
     * Compare actionText at 2131296310. The underscore spelling sorts after every name beginning
     * action_ with an earlier letter, which puts it 21 values higher.
     */
    public static final int action_text = 2131296331;
    public static final int actions = 2131296332;
    public static final int activity_chooser_view_content = 2131296333;
    /**
     * add and add_new are separate constants: 2131296334 and 2131296335. action_add_new at
     * 2131296312 is a third, different value.
     */
    public static final int add = 2131296334;
    public static final int add_new = 2131296335;
    public static final int adjust_height = 2131296336;
    public static final int adjust_width = 2131296337;
    public static final int alertTitle = 2131296338;
    public static final int aligned = 2131296339;
    public static final int all = 2131296340;
    public static final int allStates = 2131296341;
    /**
     * One gap: 2131296342 has no name here, between allStates (2131296341) and this constant
     * (2131296343).
     */
    public static final int animateToEnd = 2131296343;
    public static final int animateToStart = 2131296344;
    public static final int antiClockwise = 2131296345;
    public static final int anticipate = 2131296346;
    public static final int arc = 2131296347;
    public static final int asConfigured = 2131296348;
    public static final int async = 2131296349;
    public static final int auto = 2131296350;
    public static final int autoComplete = 2131296351;
    public static final int autoCompleteToEnd = 2131296352;
    public static final int autoCompleteToStart = 2131296353;
    public static final int axisRelative = 2131296354;
    /**
     * Skips 2131296355, and the next constant, below, then skips 2131296357 and 2131296358.
     * Neighbouring names here are one, then three apart.
     */
    public static final int baseline = 2131296356;
    public static final int below = 2131296359;
    public static final int bestChoice = 2131296360;
    public static final int blank_layout = 2131296361;
    public static final int blocking = 2131296362;
    public static final int blockingStatus = 2131296363;
    public static final int bottom = 2131296364;
    public static final int bounce = 2131296365;
    /**
     * Follows bounce (2131296365) by four, leaving 2131296366 through 2131296368 unused.
     */
    public static final int boxItemMain = 2131296369;
    public static final int browser_actions_header_text = 2131296370;
    public static final int browser_actions_menu_item_icon = 2131296371;
    public static final int browser_actions_menu_item_text = 2131296372;
    public static final int browser_actions_menu_items = 2131296373;
    public static final int browser_actions_menu_view = 2131296374;
    public static final int btnChoose = 2131296375;
    public static final int btn_holder = 2131296376;
    public static final int buttonHolder = 2131296377;
    public static final int buttonPanel = 2131296378;
    /**
     * Skips 2131296379 after buttonPanel (2131296378). Every constant from callMeasure through the
     * sandbox cancel name is consecutive again.
     */
    public static final int callMeasure = 2131296380;
    public static final int cancelFileItemOp = 2131296381;
    public static final int cancelOp = 2131296382;
    public static final int cancelSandboxNavigation = 2131296383;
    public static final int cancel_button = 2131296384;
    public static final int carryVelocity = 2131296385;
    public static final int center = 2131296386;
    public static final int centerCrop = 2131296387;
    public static final int centerInside = 2131296388;
    public static final int center_horizontal = 2131296389;
    public static final int center_vertical = 2131296390;
    public static final int chain = 2131296391;
    public static final int chain2 = 2131296392;
    /**
     * Skips 2131296393 between chain2 (2131296392) and this value.
     */
    public static final int checkbox = 2131296394;
    public static final int checked = 2131296395;
    public static final int chronometer = 2131296396;
    public static final int circle_center = 2131296397;
    public static final int clear_text = 2131296398;
    public static final int clip_horizontal = 2131296399;
    public static final int clip_vertical = 2131296400;
    public static final int clockwise = 2131296401;
    public static final int closest = 2131296402;
    /**
     * Names are used exactly as declared, including long prefixed forms. These three are
     * consecutive with each other but skip 2131296403 after closest (2131296402).
     */
    public static final int com_microsoft_aad_adal_editDummyText = 2131296404;
    public static final int com_microsoft_aad_adal_progressBar = 2131296405;
    public static final int com_microsoft_aad_adal_webView1 = 2131296406;
    public static final int common_auth_webview = 2131296407;
    public static final int common_auth_webview_progressbar = 2131296408;
    public static final int compress = 2131296409;
    public static final int confirm_button = 2131296410;
    public static final int constraint = 2131296411;
    public static final int container = 2131296412;
    public static final int content = 2131296413;
    public static final int contentPanel = 2131296414;
    public static final int contiguous = 2131296415;
    public static final int continuousVelocity = 2131296416;
    public static final int coordinator = 2131296417;
    public static final int cos = 2131296418;
    public static final int counterclockwise = 2131296419;
    public static final int cradle = 2131296420;
    public static final int currentState = 2131296421;
    public static final int custom = 2131296422;
    public static final int customPanel = 2131296423;
    public static final int customTitle = 2131296424;
    public static final int cut = 2131296425;
    public static final int dark = 2131296426;
    public static final int date_picker_actions = 2131296427;
    public static final int decelerate = 2131296428;
    public static final int decelerateAndComplete = 2131296429;
    public static final int decor_content_parent = 2131296430;
    public static final int default_activity_button = 2131296431;
    /**
     * Skips 2131296433, so the next constant is two above this one.
     */
    public static final int deltaRelative = 2131296432;
    public static final int design_bottom_sheet = 2131296434;
    public static final int design_menu_item_action_area = 2131296435;
    public static final int design_menu_item_action_area_stub = 2131296436;
    public static final int design_menu_item_text = 2131296437;
    public static final int design_navigation_view = 2131296438;
    public static final int dialog_button = 2131296439;
    /**
     * Jumps from dialog_button (2131296439) to 2131296446, a gap of seven that leaves six values
     * unnamed. Code that counts how many constants lie between two values cannot rely on
     * subtraction; 2131296446 - 2131296439 = 7, but no constant lies strictly between them.
     */
    public static final int disjoint = 2131296446;
    public static final int dm_user_info_item_display_name = 2131296447;
    public static final int dm_user_info_item_download_progress_bar = 2131296448;
    public static final int dm_user_info_item_download_size = 2131296449;
    public static final int dm_user_info_item_res_icon = 2131296450;
    public static final int dm_user_info_item_root_view = 2131296451;
    public static final int docCategoryHeading = 2131296452;
    public static final int docCategoryLayout = 2131296453;
    public static final int docPolicyTitle = 2131296454;
    public static final int docSettingsCategoryHeading = 2131296455;
    public static final int docSettingsCategoryLayout = 2131296456;
    public static final int docSettingsDetail = 2131296457;
    public static final int docSettingsHeading = 2131296458;
    public static final int doc_cab_action_copy = 2131296459;
    public static final int doc_cab_action_delete = 2131296460;
    public static final int doc_cab_action_delete_local = 2131296461;
    public static final int doc_cab_action_email = 2131296462;
    public static final int doc_cab_action_mark_fav = 2131296463;
    public static final int doc_cab_action_move = 2131296464;
    public static final int doc_info_linear_layout = 2131296465;
    public static final int doc_policyStatus = 2131296466;
    public static final int docsDetails = 2131296467;
    public static final int docsGridTextView = 2131296468;
    public static final int docsTitlesFrame = 2131296469;
    public static final int docs_action_refresh = 2131296470;
    public static final int docs_auth_corporate_username = 2131296471;
    public static final int docs_auth_txt_domain = 2131296472;
    public static final int docs_auth_txt_domainTIL = 2131296473;
    public static final int docs_auth_txt_enter_corp_cred = 2131296474;
    public static final int docs_auth_txt_password = 2131296475;
    public static final int docs_clear_filter = 2131296476;
    public static final int docs_item = 2131296477;
    public static final int docs_list = 2131296478;
    public static final int docs_sync_progress = 2131296479;
    public static final int docs_widget_item = 2131296480;
    public static final int downloadFileProgress = 2131296481;
    public static final int downloadItemAction1 = 2131296482;
    public static final int downloadItemAction2 = 2131296483;
    public static final int downloadItemIcon = 2131296484;
    public static final int downloadItemName = 2131296485;
    public static final int download_document_message = 2131296486;
    public static final int dragAnticlockwise = 2131296487;
    public static final int dragClockwise = 2131296488;
    public static final int dragDown = 2131296489;
    public static final int dragEnd = 2131296490;
    public static final int dragLeft = 2131296491;
    public static final int dragRight = 2131296492;
    public static final int dragStart = 2131296493;
    public static final int dragUp = 2131296494;
    public static final int dropdown_menu = 2131296495;
    public static final int dual_screen_content = 2131296496;
    public static final int dual_screen_empty_view = 2131296497;
    public static final int dual_screen_layout = 2131296498;
    public static final int dummyview = 2131296499;
    public static final int easeIn = 2131296500;
    public static final int easeInOut = 2131296501;
    public static final int easeOut = 2131296502;
    public static final int east = 2131296503;
    public static final int edge = 2131296504;
    public static final int editPassword = 2131296505;
    public static final int editUserName = 2131296506;
    public static final int edit_query = 2131296507;
    public static final int edit_text_id = 2131296508;
    public static final int editedIcon = 2131296509;
    public static final int elastic = 2131296510;
    public static final int email = 2131296511;
    public static final int embed = 2131296512;
    public static final int end = 2131296513;
    public static final int endToStart = 2131296514;
    /**
     * Follows endToStart (2131296514) by three, skipping 2131296515 and 2131296516.
     */
    public static final int errorTextView = 2131296517;
    public static final int escape = 2131296518;
    /**
     * Skips 2131296519 after escape (2131296518).
     */
    public static final int expand_activities_button = 2131296520;
    public static final int expanded_menu = 2131296521;
    public static final int fade = 2131296522;
    /**
     * fileExtensionSpinner (2131296523) and file_extension_spinner (2131296527) are two separate
     * constants, four apart. The three file-item names sort between them because capital letters
     * sort before the underscore.
     */
    public static final int fileExtensionSpinner = 2131296523;
    public static final int fileItemName = 2131296524;
    public static final int fileItemNameTIL = 2131296525;
    public static final int fileItemOpButtonHolder = 2131296526;
    public static final int file_extension_spinner = 2131296527;
    public static final int fill = 2131296528;
    public static final int fill_horizontal = 2131296529;
    public static final int fill_vertical = 2131296530;
    public static final int filled = 2131296531;
    public static final int fitCenter = 2131296532;
    public static final int fitEnd = 2131296533;
    public static final int fitStart = 2131296534;
    /**
     * Skips 2131296535 between fitStart (2131296534) and fitXY (2131296536).
     */
    public static final int fitXY = 2131296536;
    public static final int fixed = 2131296537;
    public static final int flip = 2131296538;
    public static final int flipper = 2131296539;
    public static final int floating = 2131296540;
    public static final int floatingActionBtn = 2131296541;
    public static final int folderChooserSpinner = 2131296542;
    public static final int forever = 2131296543;
    public static final int fragment_container_view_tag = 2131296544;
    public static final int fragment_dm_queued_list_view = 2131296545;
    public static final int fragment_um_queued_recycler_view = 2131296546;
    public static final int frost = 2131296547;
    public static final int fullscreen_header = 2131296548;
    public static final int ghost_view = 2131296549;
    public static final int ghost_view_holder = 2131296550;
    public static final int go_to_playstore_link = 2131296551;
    public static final int gone = 2131296552;
    /**
     * Three above gone (2131296552), leaving 2131296553 and 2131296554 unused.
     */
    public static final int gridFillerLayout = 2131296555;
    public static final int group_divider = 2131296556;
    /**
     * Three above group_divider (2131296556).
     */
    public static final int headerView = 2131296559;
    public static final int header_title = 2131296560;
    public static final int hide_ime_id = 2131296561;
    /**
     * Skips 2131296562. The next constant, honorRequest, skips 2131296564 as well, so this stretch
     * alternates between steps of two.
     */
    public static final int home = 2131296563;
    public static final int honorRequest = 2131296565;
    public static final int horizontal = 2131296566;
    public static final int horizontal_guideline = 2131296567;
    public static final int horizontal_only = 2131296568;
    public static final int horizontal_separator = 2131296569;
    public static final int icon = 2131296570;
    public static final int icon_group = 2131296571;
    public static final int icon_only = 2131296572;
    /**
     * Skips 2131296573 after icon_only (2131296572).
     */
    public static final int ignore = 2131296574;
    public static final int ignoreRequest = 2131296575;
    public static final int image = 2131296576;
    public static final int immediateStop = 2131296577;
    public static final int importButton = 2131296578;
    public static final int importCancel = 2131296579;
    public static final int included = 2131296580;
    public static final int indeterminate = 2131296581;
    public static final int info = 2131296582;
    public static final int initialization_failed = 2131296583;
    public static final int invisible = 2131296584;
    public static final int inward = 2131296585;
    /**
     * Skips 2131296586 after inward (2131296585).
     */
    public static final int issuerText = 2131296587;
    public static final int italic = 2131296588;
    public static final int itemAction1 = 2131296589;
    public static final int itemAction2 = 2131296590;
    public static final int itemDetails = 2131296591;
    public static final int itemIcon = 2131296592;
    public static final int itemName = 2131296593;
    public static final int item_touch_helper_previous_elevation = 2131296594;
    public static final int jumpToEnd = 2131296595;
    public static final int jumpToStart = 2131296596;
    public static final int labeled = 2131296597;
    public static final int layout = 2131296598;
    public static final int left = 2131296599;
    public static final int leftToRight = 2131296600;
    public static final int legacy = 2131296601;
    public static final int light = 2131296602;
    /**
     * line1 and line3 are consecutive values, 2131296603 and 2131296604. There is no name ending
     * in 2 between them, so the digits in a name say nothing about the value's distance.
     */
    public static final int line1 = 2131296603;
    public static final int line3 = 2131296604;
    public static final int linear = 2131296605;
    public static final int list = 2131296606;
    public static final int listMode = 2131296607;
    public static final int listView = 2131296608;
    public static final int list_item = 2131296609;
    public static final int m3_side_sheet = 2131296610;
    public static final int mainLayout = 2131296611;
    public static final int marquee = 2131296612;
    public static final int masked = 2131296613;
    public static final int match_constraint = 2131296614;
    public static final int match_parent = 2131296615;
    public static final int material_clock_display = 2131296616;
    public static final int material_clock_display_and_toggle = 2131296617;
    public static final int material_clock_face = 2131296618;
    public static final int material_clock_hand = 2131296619;
    public static final int material_clock_level = 2131296620;
    public static final int material_clock_period_am_button = 2131296621;
    public static final int material_clock_period_pm_button = 2131296622;
    public static final int material_clock_period_toggle = 2131296623;
    public static final int material_hour_text_input = 2131296624;
    public static final int material_hour_tv = 2131296625;
    public static final int material_label = 2131296626;
    public static final int material_minute_text_input = 2131296627;
    public static final int material_minute_tv = 2131296628;
    public static final int material_textinput_timepicker = 2131296629;
    public static final int material_timepicker_cancel_button = 2131296630;
    public static final int material_timepicker_container = 2131296631;
    public static final int material_timepicker_mode_button = 2131296632;
    public static final int material_timepicker_ok_button = 2131296633;
    public static final int material_timepicker_view = 2131296634;
    public static final int material_value_index = 2131296635;
    public static final int matrix = 2131296636;
    public static final int menu_search = 2131296637;
    public static final int menu_settings = 2131296638;
    public static final int menu_settings_link = 2131296639;
    public static final int menu_update_link = 2131296640;
    public static final int menu_widget_link = 2131296641;
    public static final int message = 2131296642;
    public static final int metaline = 2131296643;
    public static final int metaline_description = 2131296644;
    public static final int middle = 2131296645;
    public static final int mini = 2131296646;
    public static final int month_grid = 2131296647;
    public static final int month_navigation_bar = 2131296648;
    public static final int month_navigation_fragment_toggle = 2131296649;
    public static final int month_navigation_next = 2131296650;
    public static final int month_navigation_previous = 2131296651;
    public static final int month_title = 2131296652;
    public static final int more_options = 2131296653;
    public static final int motion_base = 2131296654;
    public static final int mtrl_anchor_parent = 2131296655;
    public static final int mtrl_calendar_day_selector_frame = 2131296656;
    public static final int mtrl_calendar_days_of_week = 2131296657;
    public static final int mtrl_calendar_frame = 2131296658;
    public static final int mtrl_calendar_main_pane = 2131296659;
    public static final int mtrl_calendar_months = 2131296660;
    public static final int mtrl_calendar_selection_frame = 2131296661;
    public static final int mtrl_calendar_text_input_frame = 2131296662;
    public static final int mtrl_calendar_year_selector_frame = 2131296663;
    public static final int mtrl_card_checked_layer_id = 2131296664;
    public static final int mtrl_child_content_container = 2131296665;
    public static final int mtrl_internal_children_alpha_tag = 2131296666;
    public static final int mtrl_motion_snapshot_view = 2131296667;
    public static final int mtrl_picker_fullscreen = 2131296668;
    public static final int mtrl_picker_header = 2131296669;
    public static final int mtrl_picker_header_selection_text = 2131296670;
    public static final int mtrl_picker_header_title_and_selection = 2131296671;
    public static final int mtrl_picker_header_toggle = 2131296672;
    public static final int mtrl_picker_text_input_date = 2131296673;
    public static final int mtrl_picker_text_input_range_end = 2131296674;
    public static final int mtrl_picker_text_input_range_start = 2131296675;
    public static final int mtrl_picker_title_text = 2131296676;
    public static final int mtrl_view_tag_bottom_padding = 2131296677;
    public static final int multiply = 2131296678;
    public static final int myselector = 2131296679;
    public static final int name = 2131296680;
    public static final int navigateSandboxIcon = 2131296681;
    public static final int navigateSandboxName = 2131296682;
    public static final int navigationDialogCheckbox = 2131296683;
    public static final int navigationDialogItemIcon = 2131296684;
    public static final int navigationDialogItemName = 2131296685;
    public static final int navigationDialogItemRootIcon = 2131296686;
    public static final int navigation_bar_item_active_indicator_view = 2131296687;
    public static final int navigation_bar_item_icon_container = 2131296688;
    public static final int navigation_bar_item_icon_view = 2131296689;
    public static final int navigation_bar_item_labels_group = 2131296690;
    public static final int navigation_bar_item_large_label_view = 2131296691;
    public static final int navigation_bar_item_small_label_view = 2131296692;
    public static final int navigation_header_container = 2131296693;
    /**
     * Skips 2131296694 after navigation_header_container (2131296693). noState, two lines down,
     * skips 2131296697 as well.
     */
    public static final int neverCompleteToEnd = 2131296695;
    public static final int neverCompleteToStart = 2131296696;
    public static final int noState = 2131296698;
    public static final int none = 2131296699;
    public static final int normal = 2131296700;
    public static final int north = 2131296701;
    public static final int notification_background = 2131296702;
    public static final int notification_main_column = 2131296703;
    public static final int notification_main_column_container = 2131296704;
    public static final int notification_notice = 2131296705;
    public static final int notification_separator = 2131296706;
    public static final int notifier_layout = 2131296707;
    public static final int oauthview = 2131296708;
    public static final int off = 2131296709;
    public static final int on = 2131296710;
    /**
     * Skips 2131296711 after on (2131296710).
     */
    public static final int op_cancel_progress = 2131296712;
    public static final int openInEditorCheckBox = 2131296713;
    public static final int openInEditorCheckBoxLinLay = 2131296714;
    public static final int open_search_bar_text_view = 2131296715;
    public static final int open_search_view_background = 2131296716;
    public static final int open_search_view_clear_button = 2131296717;
    public static final int open_search_view_content_container = 2131296718;
    public static final int open_search_view_divider = 2131296719;
    public static final int open_search_view_dummy_toolbar = 2131296720;
    public static final int open_search_view_edit_text = 2131296721;
    public static final int open_search_view_header_container = 2131296722;
    public static final int open_search_view_root = 2131296723;
    public static final int open_search_view_scrim = 2131296724;
    public static final int open_search_view_search_prefix = 2131296725;
    public static final int open_search_view_status_bar_spacer = 2131296726;
    public static final int open_search_view_toolbar = 2131296727;
    public static final int open_search_view_toolbar_container = 2131296728;
    public static final int optimization_img = 2131296729;
    public static final int optimizing_text = 2131296730;
    public static final int outline = 2131296731;
    public static final int outward = 2131296732;
    public static final int overshoot = 2131296733;
    public static final int packed = 2131296734;
    public static final int parallax = 2131296735;
    public static final int parent = 2131296736;
    public static final int parentPanel = 2131296737;
    public static final int parentRelative = 2131296738;
    public static final int parent_matrix = 2131296739;
    public static final int password_edit = 2131296740;
    public static final int password_toggle = 2131296741;
    public static final int password_view = 2131296742;
    public static final int path = 2131296743;
    public static final int pathRelative = 2131296744;
    public static final int pathView = 2131296745;
    /**
     * Skips 2131296746 after pathView (2131296745). position, below, also skips 2131296750 after
     * pinEditText.
     */
    public static final int percent = 2131296747;
    public static final int pin = 2131296748;
    public static final int pinEditText = 2131296749;
    public static final int position = 2131296751;
    public static final int positiveFileItemOpButton = 2131296752;
    public static final int postLayout = 2131296753;
    public static final int pressed = 2131296754;
    public static final int progress = 2131296755;
    public static final int progressBar = 2131296756;
    public static final int progress_circular = 2131296757;
    public static final int progress_file_download = 2131296758;
    public static final int progress_horizontal = 2131296759;
    public static final int prompt_after_days_spinner = 2131296760;
    public static final int radio = 2131296761;
    public static final int radioButton = 2131296762;
    /**
     * Skips 2131296763 after radioButton (2131296762).
     */
    public static final int recentDialogTitle = 2131296764;
    public static final int rectangles = 2131296765;
    public static final int report_drawn = 2131296766;
    public static final int retry = 2131296767;
    public static final int retryOp = 2131296768;
    public static final int reverseSawtooth = 2131296769;
    public static final int right = 2131296770;
    public static final int rightToLeft = 2131296771;
    public static final int right_icon = 2131296772;
    public static final int right_side = 2131296773;
    public static final int root_linear_layout = 2131296774;
    public static final int rounded = 2131296775;
    public static final int row_index_key = 2131296776;
    public static final int save_non_transition_alpha = 2131296777;
    public static final int save_overlay_view = 2131296778;
    public static final int sawtooth = 2131296779;
    public static final int scale = 2131296780;
    public static final int screen = 2131296781;
    /**
     * Skips 2131296782 after screen (2131296781).
     */
    public static final int scrollIndicatorDown = 2131296783;
    public static final int scrollIndicatorUp = 2131296784;
    public static final int scrollView = 2131296785;
    public static final int scrollable = 2131296786;
    public static final int search_badge = 2131296787;
    public static final int search_bar = 2131296788;
    public static final int search_button = 2131296789;
    public static final int search_close_btn = 2131296790;
    public static final int search_edit_frame = 2131296791;
    public static final int search_go_btn = 2131296792;
    public static final int search_mag_icon = 2131296793;
    public static final int search_plate = 2131296794;
    public static final int search_src_text = 2131296795;
    public static final int search_voice_btn = 2131296796;
    public static final int select_dialog_listview = 2131296797;
    public static final int selected = 2131296798;
    public static final int selection_type = 2131296799;
    public static final int settings_content_frame = 2131296800;
    public static final int sharedValueSet = 2131296801;
    public static final int sharedValueUnset = 2131296802;
    public static final int shortcut = 2131296803;
    /**
     * Jumps four from shortcut (2131296803), leaving 2131296804 through 2131296806 unused.
     * skipped, next, then skips 2131296808.
     */
    public static final int sin = 2131296807;
    public static final int skipped = 2131296809;
    public static final int slide = 2131296810;
    public static final int snackbar_action = 2131296811;
    public static final int snackbar_text = 2131296812;
    /**
     * Three above snackbar_text (2131296812), skipping 2131296813 and 2131296814.
     */
    public static final int south = 2131296815;
    public static final int spacer = 2131296816;
    public static final int special_effects_controller_view_tag = 2131296817;
    public static final int spinner = 2131296818;
    public static final int splash_screen_image = 2131296819;
    public static final int spline = 2131296820;
    public static final int split_action_bar = 2131296821;
    public static final int spread = 2131296822;
    public static final int spread_inside = 2131296823;
    public static final int spring = 2131296824;
    public static final int square = 2131296825;
    public static final int src_atop = 2131296826;
    public static final int src_in = 2131296827;
    public static final int src_over = 2131296828;
    public static final int standard = 2131296829;
    public static final int start = 2131296830;
    public static final int startHorizontal = 2131296831;
    public static final int startToEnd = 2131296832;
    public static final int startVertical = 2131296833;
    public static final int staticLayout = 2131296834;
    public static final int staticPostLayout = 2131296835;
    public static final int stop = 2131296836;
    public static final int stretch = 2131296837;
    public static final int subjectText = 2131296838;
    public static final int submenuarrow = 2131296839;
    public static final int submit_area = 2131296840;
    /**
     * Skips 2131296841 after submit_area (2131296840).
     */
    public static final int swipe_text = 2131296842;
    public static final int swipe_to_refresh_container = 2131296843;
    public static final int syncItemDetails = 2131296844;
    public static final int syncItemIcon = 2131296845;
    public static final int syncItemName = 2131296846;
    public static final int sync_trigger = 2131296847;
    public static final int tabMode = 2131296848;
    public static final int tag_accessibility_actions = 2131296849;
    public static final int tag_accessibility_clickable_spans = 2131296850;
    public static final int tag_accessibility_heading = 2131296851;
    public static final int tag_accessibility_pane_title = 2131296852;
    public static final int tag_on_apply_window_listener = 2131296853;
    public static final int tag_on_receive_content_listener = 2131296854;
    public static final int tag_on_receive_content_mime_types = 2131296855;
    public static final int tag_screen_reader_focusable = 2131296856;
    public static final int tag_state_description = 2131296857;
    public static final int tag_transition_group = 2131296858;
    public static final int tag_unhandled_key_event_manager = 2131296859;
    public static final int tag_unhandled_key_listeners = 2131296860;
    public static final int tag_window_insets_animation_callback = 2131296861;
    /**
     * text and text2 are consecutive, 2131296862 and 2131296863. textInputLayout_email, next,
     * skips 2131296864, and textView2 below skips two more.
     */
    public static final int text = 2131296862;
    public static final int text2 = 2131296863;
    public static final int textInputLayout_email = 2131296865;
    public static final int textSpacerNoButtons = 2131296866;
    public static final int textSpacerNoTitle = 2131296867;
    public static final int textView2 = 2131296870;
    public static final int textView_navigationItem = 2131296871;
    public static final int text_input_end_icon = 2131296872;
    public static final int text_input_error_icon = 2131296873;
    public static final int text_input_start_icon = 2131296874;
    public static final int textinput_counter = 2131296875;
    public static final int textinput_error = 2131296876;
    public static final int textinput_helper_text = 2131296877;
    public static final int textinput_placeholder = 2131296878;
    public static final int textinput_prefix_text = 2131296879;
    public static final int textinput_suffix_text = 2131296880;
    public static final int time = 2131296881;
    public static final int title = 2131296882;
    public static final int titleDividerNoCustom = 2131296883;
    public static final int title_template = 2131296884;
    /**
     * Skips 2131296885 after title_template (2131296884).
     */
    public static final int toolbar = 2131296886;
    public static final int toolbar_settings = 2131296887;
    public static final int top = 2131296888;
    public static final int topPanel = 2131296889;
    public static final int touch_outside = 2131296890;
    public static final int transfersLayout = 2131296891;
    /**
     * Three above transfersLayout (2131296891), skipping 2131296892 and 2131296893.
     */
    public static final int transition_clip = 2131296894;
    public static final int transition_current_scene = 2131296895;
    public static final int transition_image_transform = 2131296896;
    public static final int transition_layout_save = 2131296897;
    public static final int transition_pause_alpha = 2131296898;
    public static final int transition_position = 2131296899;
    public static final int transition_scene_layoutid_cache = 2131296900;
    public static final int transition_transform = 2131296901;
    public static final int triangle = 2131296902;
    public static final int txtManifest = 2131296903;
    public static final int txtManifestLabel = 2131296904;
    public static final int txtPackageLabel = 2131296905;
    public static final int txtPackageName = 2131296906;
    public static final int txtRedirect = 2131296907;
    public static final int txtRedirectLabel = 2131296908;
    public static final int txtSignature = 2131296909;
    public static final int txtSignatureLabel = 2131296910;
    public static final int txtTitle = 2131296911;
    public static final int um_user_info_item_display_name = 2131296912;
    public static final int um_user_info_item_res_icon = 2131296913;
    public static final int um_user_info_item_root_view = 2131296914;
    public static final int um_user_info_item_upload_progress_bar = 2131296915;
    public static final int um_user_info_item_upload_size = 2131296916;
    public static final int unchecked = 2131296917;
    public static final int uniform = 2131296918;
    public static final int unlabeled = 2131296919;
    public static final int up = 2131296920;
    public static final int upgrade_msg = 2131296921;
    public static final int upgrade_msg_webview = 2131296922;
    /**
     * Skips 2131296923 after upgrade_msg_webview (2131296922).
     */
    public static final int user_id = 2131296924;
    public static final int user_list = 2131296925;
    public static final int userdefined_share_enter_name_textview = 2131296926;
    public static final int userdefined_share_enter_url_textview = 2131296927;
    public static final int userdefined_share_helptext_textview = 2131296928;
    public static final int userdefined_share_name_edittext = 2131296929;
    public static final int userdefined_share_url_edittext = 2131296930;
    public static final int username_edit = 2131296931;
    public static final int username_view = 2131296932;
    public static final int vertical = 2131296933;
    public static final int vertical_guideline = 2131296934;
    public static final int vertical_only = 2131296935;
    public static final int view_offset_helper = 2131296936;
    public static final int view_transition = 2131296937;
    public static final int view_tree_lifecycle_owner = 2131296938;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131296939;
    public static final int view_tree_saved_state_registry_owner = 2131296940;
    public static final int view_tree_view_model_store_owner = 2131296941;
    public static final int visible = 2131296942;
    public static final int visible_removing_fragment_view_tag = 2131296943;
    /**
     * webView1 (2131296944) and webview (2131296945) differ only in case and a trailing digit, yet
     * are distinct adjacent values. The longer name ending in webView1 near the top is a third
     * value, 2131296406.
     */
    public static final int webView1 = 2131296944;
    public static final int webview = 2131296945;
    public static final int west = 2131296946;
    public static final int wide = 2131296947;
    public static final int widget_error_button = 2131296948;
    public static final int widget_error_text = 2131296949;
    public static final int widget_header = 2131296950;
    public static final int widget_header_text = 2131296951;
    public static final int widget_last_sync = 2131296952;
    public static final int widget_last_sync_time = 2131296953;
    public static final int widget_loading_text = 2131296954;
    public static final int widget_lockscreen_background = 2131296955;
    public static final int widget_lockscreen_icon = 2131296956;
    public static final int widget_lockscreen_text = 2131296957;
    public static final int widget_title = 2131296958;
    /**
     * Skips 2131296959 after widget_title (2131296958).
     */
    public static final int with_icon = 2131296960;
    /**
     * Because all values are distinct compile-time constants, any of them can appear together as
     * case labels in one switch over an int. Two equal values would make such a switch fail to
     * compile.
     */
    public static final int withinBounds = 2131296961;
    public static final int wrap = 2131296962;
    public static final int wrap_content = 2131296963;
    public static final int wrap_content_constrained = 2131296964;
    public static final int x_left = 2131296965;
    public static final int x_right = 2131296966;
    public static final int yubikit_prompt_cancel_btn = 2131296967;
    public static final int yubikit_prompt_enable_nfc_btn = 2131296968;
    public static final int yubikit_prompt_help_text_view = 2131296969;
    /**
     * Highest value in the list, 2131296970. A new constant placed after it in string order would
     * fit only above this number unless it reuses one of the 56 unused values inside the range.
     * Reusing a number already held here would make two names equal and break any switch that
     * lists both.
     */
    public static final int yubikit_prompt_title = 2131296970;
}
