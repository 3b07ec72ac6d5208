package com.fenvidor.library.db;

public final class R {
    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] CoordinatorLayout = {
                2130968825, 2130969381
        };
        public static final int[] CoordinatorLayout_Layout = {
                16842931, 2130968828, 2130968829, 2130968830, 2130968833, 2130968834, 2130968835
        };
        public static final int[] FontFamily = {
                2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788
        };
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 2130968781, 2130968789, 2130968790
        };
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165288;
        public static final int compat_button_inset_vertical_material = 2131165289;
        public static final int compat_button_padding_horizontal_material = 2131165290;
        public static final int compat_button_padding_vertical_material = 2131165291;
        public static final int compat_control_corner_material = 2131165292;
        public static final int notification_action_icon_size = 2131165515;
        public static final int notification_action_text_size = 2131165516;
        public static final int notification_big_circle_margin = 2131165517;
        public static final int notification_content_margin_start = 2131165518;
        public static final int notification_large_icon_height = 2131165519;
        public static final int notification_large_icon_width = 2131165520;
        public static final int notification_main_column_padding_top = 2131165521;
        public static final int notification_media_narrow_margin = 2131165522;
        public static final int notification_right_icon_size = 2131165523;
        public static final int notification_right_side_padding_top = 2131165524;
        public static final int notification_small_icon_background_padding = 2131165525;
        public static final int notification_small_icon_size_as_large = 2131165526;
        public static final int notification_subtext_size = 2131165527;
        public static final int notification_top_pad = 2131165528;
        public static final int notification_top_pad_large_text = 2131165529;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099874;
        public static final int notification_icon_bg_color = 2131099875;
        public static final int notification_material_background_media_default_color = 2131099876;
        public static final int primary_text_default_material_dark = 2131099884;
        public static final int ripple_material_light = 2131099937;
        public static final int secondary_text_default_material_dark = 2131099939;
        public static final int secondary_text_default_material_light = 2131099940;
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968725;
        public static final int font = 2130968781;
        public static final int fontProviderAuthority = 2130968783;
        public static final int fontProviderCerts = 2130968784;
        public static final int fontProviderFetchStrategy = 2130968785;
        public static final int fontProviderFetchTimeout = 2130968786;
        public static final int fontProviderPackage = 2130968787;
        public static final int fontProviderQuery = 2130968788;
        public static final int fontStyle = 2130968789;
        public static final int fontWeight = 2130968790;
        public static final int keylines = 2130968825;
        public static final int layout_anchor = 2130968828;
        public static final int layout_anchorGravity = 2130968829;
        public static final int layout_behavior = 2130968830;
        public static final int layout_dodgeInsetEdges = 2130968833;
        public static final int layout_insetEdge = 2130968834;
        public static final int layout_keyline = 2130968835;
        public static final int statusBarBackground = 2130969381;
    }

    public static final class id {
        public static final int action0 = 2131296296;
        public static final int action_container = 2131296304;
        public static final int action_divider = 2131296306;
        public static final int action_image = 2131296307;
        public static final int action_text = 2131296313;
        public static final int actions = 2131296315;
        public static final int async = 2131296334;
        public static final int blocking = 2131296347;
        public static final int bottom = 2131296349;
        public static final int cancel_action = 2131296386;
        public static final int chronometer = 2131296401;
        public static final int end = 2131296472;
        public static final int end_padder = 2131296473;
        public static final int forever = 2131296498;
        public static final int icon = 2131296528;
        public static final int icon_group = 2131296529;
        public static final int info = 2131296551;
        public static final int italic = 2131296555;
        public static final int left = 2131296601;
        public static final int line1 = 2131296606;
        public static final int line3 = 2131296610;
        public static final int media_actions = 2131296643;
        public static final int none = 2131296669;
        public static final int normal = 2131296670;
        public static final int notification_background = 2131296671;
        public static final int notification_main_column = 2131296672;
        public static final int notification_main_column_container = 2131296673;
        public static final int right = 2131296752;
        public static final int right_icon = 2131296754;
        public static final int right_side = 2131296755;
        public static final int start = 2131296853;
        public static final int status_bar_latest_event_content = 2131296858;
        public static final int tag_transition_group = 2131296881;
        public static final int text = 2131296883;
        public static final int text2 = 2131296884;
        public static final int time = 2131296894;
        public static final int title = 2131296896;
        public static final int top = 2131296919;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624609;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689809;
        public static final int TextAppearance_Compat_Notification_Info = 2131689810;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689811;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689812;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689813;
        public static final int TextAppearance_Compat_Notification_Media = 2131689814;
        public static final int TextAppearance_Compat_Notification_Time = 2131689815;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689816;
        public static final int TextAppearance_Compat_Notification_Title = 2131689817;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689818;
        public static final int Widget_Compat_NotificationActionContainer = 2131689944;
        public static final int Widget_Compat_NotificationActionText = 2131689945;
        public static final int Widget_Support_CoordinatorLayout = 2131689958;
    }

    public static final class layout {
        public static final int notification_action = 2131427474;
        public static final int notification_action_tombstone = 2131427475;
        public static final int notification_media_action = 2131427476;
        public static final int notification_media_cancel_action = 2131427477;
        public static final int notification_template_big_media = 2131427478;
        public static final int notification_template_big_media_custom = 2131427479;
        public static final int notification_template_big_media_narrow = 2131427480;
        public static final int notification_template_big_media_narrow_custom = 2131427481;
        public static final int notification_template_custom_big = 2131427482;
        public static final int notification_template_icon_group = 2131427483;
        public static final int notification_template_lines_media = 2131427484;
        public static final int notification_template_media = 2131427485;
        public static final int notification_template_media_custom = 2131427486;
        public static final int notification_template_part_chronometer = 2131427487;
        public static final int notification_template_part_time = 2131427488;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361798;
        public static final int status_bar_notification_info_maxnum = 2131361808;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231049;
        public static final int notification_bg = 2131231050;
        public static final int notification_bg_low = 2131231051;
        public static final int notification_bg_low_normal = 2131231052;
        public static final int notification_bg_low_pressed = 2131231053;
        public static final int notification_bg_normal = 2131231054;
        public static final int notification_bg_normal_pressed = 2131231055;
        public static final int notification_icon_background = 2131231056;
        public static final int notification_template_icon_bg = 2131231057;
        public static final int notification_template_icon_low_bg = 2131231058;
        public static final int notification_tile_bg = 2131231059;
        public static final int notify_panel_notification_icon_bg = 2131231060;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }
}
