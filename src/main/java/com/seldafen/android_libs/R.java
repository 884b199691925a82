package com.seldafen.android_libs;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int arrowColor1 = 2130968632;
        public static final int arrowSide = 2130968636;
        public static final int blurRadius = 2130968657;
        public static final int border_color = 2130968662;
        public static final int border_width = 2130968663;
        public static final int bottomView = 2130968668;
        public static final int button_radius = 2130968692;
        public static final int className = 2130968756;
        public static final int colorNormal = 2130968775;
        public static final int colorPressed = 2130968776;
        public static final int content = 2130968797;
        public static final int cornerRadius = 2130968813;
        public static final int corner_radius = 2130968814;
        public static final int dividerWidth = 2130968846;
        public static final int expandHeight = 2130968894;
        public static final int font = 2130968917;
        public static final int fontName = 2130968919;
        public static final int fontProviderAuthority = 2130968920;
        public static final int fontProviderCerts = 2130968921;
        public static final int fontProviderFetchStrategy = 2130968922;
        public static final int fontProviderFetchTimeout = 2130968923;
        public static final int fontProviderPackage = 2130968924;
        public static final int fontProviderQuery = 2130968925;
        public static final int fontSizeUnitPt = 2130968926;
        public static final int fontStyle = 2130968927;
        public static final int fontWeight = 2130968928;
        public static final int handle = 2130968985;
        public static final int hasNotify = 2130968986;
        public static final int icon_bg_normal = 2130969007;
        public static final int icon_bg_press = 2130969008;
        public static final int isPhone = 2130969034;
        public static final int is_oval = 2130969036;
        public static final int minTextSize = 2130969127;
        public static final int opacity_click = 2130969152;
        public static final int round_background = 2130969230;
        public static final int row_type = 2130969240;
        public static final int set_opacity_click = 2130969281;
        public static final int text = 2130969337;
        public static final int text_bg_normal = 2130969355;
        public static final int text_bg_press = 2130969356;
        public static final int text_font = 2130969357;
        public static final int text_size = 2130969359;
        public static final int text_title = 2130969360;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099874;
        public static final int notification_icon_bg_color = 2131099875;
        public static final int notification_material_background_media_default_color = 2131099876;
        public static final int primary_text_default_material_dark = 2131099897;
        public static final int ripple_material_light = 2131099903;
        public static final int secondary_text_default_material_dark = 2131099909;
        public static final int secondary_text_default_material_light = 2131099910;
        public static final int black = 2131099683;
        public static final int blue = 2131099689;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;
        public static final int compat_button_inset_horizontal_material = 2131165367;
        public static final int compat_button_inset_vertical_material = 2131165368;
        public static final int compat_button_padding_horizontal_material = 2131165369;
        public static final int compat_button_padding_vertical_material = 2131165370;
        public static final int compat_control_corner_material = 2131165371;
        public static final int notification_action_icon_size = 2131165716;
        public static final int notification_action_text_size = 2131165717;
        public static final int notification_big_circle_margin = 2131165718;
        public static final int notification_content_margin_start = 2131165719;
        public static final int notification_large_icon_height = 2131165720;
        public static final int notification_large_icon_width = 2131165721;
        public static final int notification_main_column_padding_top = 2131165722;
        public static final int notification_media_narrow_margin = 2131165723;
        public static final int notification_right_icon_size = 2131165724;
        public static final int notification_right_side_padding_top = 2131165725;
        public static final int notification_small_icon_background_padding = 2131165726;
        public static final int notification_small_icon_size_as_large = 2131165727;
        public static final int notification_subtext_size = 2131165728;
        public static final int notification_top_pad = 2131165729;
        public static final int notification_top_pad_large_text = 2131165730;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231464;
        public static final int notification_bg = 2131231465;
        public static final int notification_bg_low = 2131231466;
        public static final int notification_bg_low_normal = 2131231467;
        public static final int notification_bg_low_pressed = 2131231468;
        public static final int notification_bg_normal = 2131231469;
        public static final int notification_bg_normal_pressed = 2131231470;
        public static final int notification_icon_background = 2131231471;
        public static final int notification_template_icon_bg = 2131231472;
        public static final int notification_template_icon_low_bg = 2131231473;
        public static final int notification_tile_bg = 2131231474;
        public static final int notify_panel_notification_icon_bg = 2131231475;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131361827;
        public static final int action_container = 2131361836;
        public static final int action_divider = 2131361838;
        public static final int action_image = 2131361842;
        public static final int action_text = 2131361848;
        public static final int actions = 2131361849;
        public static final int async = 2131361869;
        public static final int blocking = 2131361890;
        public static final int both = 2131361894;
        public static final int cancel_action = 2131361981;
        public static final int chronometer = 2131362003;
        public static final int end_padder = 2131362165;
        public static final int forever = 2131362197;
        public static final int icon = 2131362244;
        public static final int icon_group = 2131362247;
        public static final int info = 2131362262;
        public static final int italic = 2131362276;
        public static final int left = 2131362397;
        public static final int line1 = 2131362399;
        public static final int line3 = 2131362400;
        public static final int media_actions = 2131362513;
        public static final int normal = 2131362565;
        public static final int notification_background = 2131362566;
        public static final int notification_main_column = 2131362567;
        public static final int notification_main_column_container = 2131362568;
        public static final int right = 2131362637;
        public static final int right_icon = 2131362638;
        public static final int right_side = 2131362639;
        public static final int status_bar_latest_event_content = 2131362733;
        public static final int text = 2131362760;
        public static final int text2 = 2131362762;
        public static final int time = 2131362798;
        public static final int title = 2131362799;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427332;
        public static final int status_bar_notification_info_maxnum = 2131427383;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558677;
        public static final int notification_action_tombstone = 2131558678;
        public static final int notification_media_action = 2131558679;
        public static final int notification_media_cancel_action = 2131558680;
        public static final int notification_template_big_media = 2131558681;
        public static final int notification_template_big_media_custom = 2131558682;
        public static final int notification_template_big_media_narrow = 2131558683;
        public static final int notification_template_big_media_narrow_custom = 2131558684;
        public static final int notification_template_custom_big = 2131558685;
        public static final int notification_template_icon_group = 2131558686;
        public static final int notification_template_lines_media = 2131558687;
        public static final int notification_template_media = 2131558688;
        public static final int notification_template_media_custom = 2131558689;
        public static final int notification_template_part_chronometer = 2131558690;
        public static final int notification_template_part_time = 2131558691;

        private layout() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131820577;
        public static final int app_name = 2131820586;
        public static final int hello_world = 2131820815;
        public static final int no_internet_message = 2131820952;
        public static final int status_bar_notification_info_overflow = 2131821135;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] ArrowLayout = {2130968632, 2130968636};
        public static final int ArrowLayout_arrowColor1 = 0;
        public static final int ArrowLayout_arrowSide = 1;
        public static final int[] AutoScaleTextView = {2130969127, 2130969337};
        public static final int AutoScaleTextView_minTextSize = 0;
        public static final int AutoScaleTextView_text = 1;
        public static final int[] BottomTabItem = {2130968756, 2130968986, 2130969007, 2130969008, 2130969355, 2130969356, 2130969357, 2130969359, 2130969360};
        public static final int BottomTabItem_className = 0;
        public static final int BottomTabItem_hasNotify = 1;
        public static final int BottomTabItem_icon_bg_normal = 2;
        public static final int BottomTabItem_icon_bg_press = 3;
        public static final int BottomTabItem_text_bg_normal = 4;
        public static final int BottomTabItem_text_bg_press = 5;
        public static final int BottomTabItem_text_font = 6;
        public static final int BottomTabItem_text_size = 7;
        public static final int BottomTabItem_text_title = 8;
        public static final int[] BottomTabsView = {2130969034};
        public static final int BottomTabsView_isPhone = 0;
        public static final int[] ClearableEditText = {2130968757, 2130968758, 2130968919};
        public static final int ClearableEditText_clearIconDrawWhenFocused = 0;
        public static final int ClearableEditText_clearIconDrawable = 1;
        public static final int ClearableEditText_fontName = 2;
        public static final int[] FlatButton = {2130968775, 2130968776, 2130968813};
        public static final int FlatButton_colorNormal = 0;
        public static final int FlatButton_colorPressed = 1;
        public static final int FlatButton_cornerRadius = 2;
        public static final int[] FontFamily = {2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {2130968917, 2130968927, 2130968928};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] FontableButton = {2130968692, 2130968919, 2130969152};
        public static final int FontableButton_button_radius = 0;
        public static final int FontableButton_fontName = 1;
        public static final int FontableButton_opacity_click = 2;
        public static final int[] FontableTextView = {2130968919, 2130968926, 2130969281};
        public static final int FontableTextView_fontName = 0;
        public static final int FontableTextView_fontSizeUnitPt = 1;
        public static final int FontableTextView_set_opacity_click = 2;
        public static final int[] FrameLayoutWithBluredBackground = {2130968657};
        public static final int FrameLayoutWithBluredBackground_blurRadius = 0;
        public static final int[] HorizontalListView = {16842976, 16843049, 16843685, 2130968846};
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int[] ItemBottomTabTablet = {2130969360};
        public static final int ItemBottomTabTablet_text_title = 0;
        public static final int[] RoundedImageView = {16843037, 2130968662, 2130968663, 2130968814, 2130969036, 2130969230};
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_border_color = 1;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_corner_radius = 3;
        public static final int RoundedImageView_is_oval = 4;
        public static final int RoundedImageView_round_background = 5;
        public static final int[] ScoreRowView = {2130969240};
        public static final int ScoreRowView_row_type = 0;
        public static final int[] SlidingUpPanelLayout = {2130968668, 2130968797, 2130968894, 2130968985};
        public static final int SlidingUpPanelLayout_bottomView = 0;
        public static final int SlidingUpPanelLayout_content = 1;
        public static final int SlidingUpPanelLayout_expandHeight = 2;
        public static final int SlidingUpPanelLayout_handle = 3;

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886423;
        public static final int TextAppearance_Compat_Notification_Info = 2131886424;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886425;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886426;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886427;
        public static final int TextAppearance_Compat_Notification_Media = 2131886428;
        public static final int TextAppearance_Compat_Notification_Time = 2131886429;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886430;
        public static final int TextAppearance_Compat_Notification_Title = 2131886431;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886432;
        public static final int Widget_Compat_NotificationActionContainer = 2131886661;
        public static final int Widget_Compat_NotificationActionText = 2131886662;

        private style() {
        }
    }
}
