package androidx.viewpager;

public final class R {
    private R() {}

    public static final class attr {
        public static int alpha = 0x7f03002f;
        public static int font = 0x7f030235;
        public static int fontProviderAuthority = 0x7f030237;
        public static int fontProviderCerts = 0x7f030238;
        public static int fontProviderFetchStrategy = 0x7f03023a;
        public static int fontProviderFetchTimeout = 0x7f03023b;
        public static int fontProviderPackage = 0x7f03023c;
        public static int fontProviderQuery = 0x7f03023d;
        public static int fontStyle = 0x7f03023f;
        public static int fontVariationSettings = 0x7f030240;
        public static int fontWeight = 0x7f030241;
        public static int ttcIndex = 0x7f030562;

        private attr() {}
    }

    public static final class color {
        public static int notification_action_color_filter = 0x7f0503c2;
        public static int notification_icon_bg_color = 0x7f0503c3;
        public static int ripple_material_light = 0x7f0503cd;
        public static int secondary_text_default_material_light = 0x7f0503cf;

        private color() {}
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 0x7f060056;
        public static int compat_button_inset_vertical_material = 0x7f060057;
        public static int compat_button_padding_horizontal_material = 0x7f060058;
        public static int compat_button_padding_vertical_material = 0x7f060059;
        public static int compat_control_corner_material = 0x7f06005a;
        public static int compat_notification_large_icon_max_height = 0x7f06005b;
        public static int compat_notification_large_icon_max_width = 0x7f06005c;
        public static int notification_action_icon_size = 0x7f0603f1;
        public static int notification_action_text_size = 0x7f0603f2;
        public static int notification_big_circle_margin = 0x7f0603f3;
        public static int notification_content_margin_start = 0x7f0603f4;
        public static int notification_large_icon_height = 0x7f0603f5;
        public static int notification_large_icon_width = 0x7f0603f6;
        public static int notification_main_column_padding_top = 0x7f0603f7;
        public static int notification_media_narrow_margin = 0x7f0603f8;
        public static int notification_right_icon_size = 0x7f0603f9;
        public static int notification_right_side_padding_top = 0x7f0603fa;
        public static int notification_small_icon_background_padding = 0x7f0603fb;
        public static int notification_small_icon_size_as_large = 0x7f0603fc;
        public static int notification_subtext_size = 0x7f0603fd;
        public static int notification_top_pad = 0x7f0603fe;
        public static int notification_top_pad_large_text = 0x7f0603ff;

        private dimen() {}
    }

    public static final class drawable {
        public static int notification_action_background = 0x7f070106;
        public static int notification_bg = 0x7f070107;
        public static int notification_bg_low = 0x7f070108;
        public static int notification_bg_low_normal = 0x7f070109;
        public static int notification_bg_low_pressed = 0x7f07010a;
        public static int notification_bg_normal = 0x7f07010b;
        public static int notification_bg_normal_pressed = 0x7f07010c;
        public static int notification_icon_background = 0x7f07010d;
        public static int notification_template_icon_bg = 0x7f07010f;
        public static int notification_template_icon_low_bg = 0x7f070110;
        public static int notification_tile_bg = 0x7f070111;
        public static int notify_panel_notification_icon_bg = 0x7f070112;

        private drawable() {}
    }

    public static final class id {
        public static int action_container = 0x7f08003d;
        public static int action_divider = 0x7f08003f;
        public static int action_image = 0x7f080040;
        public static int action_text = 0x7f080046;
        public static int actions = 0x7f080047;
        public static int async = 0x7f080067;
        public static int blocking = 0x7f080079;
        public static int chronometer = 0x7f08009f;
        public static int forever = 0x7f080117;
        public static int icon = 0x7f08013d;
        public static int icon_group = 0x7f08013e;
        public static int info = 0x7f08014f;
        public static int italic = 0x7f080155;
        public static int line1 = 0x7f080164;
        public static int line3 = 0x7f080165;
        public static int normal = 0x7f0801d8;
        public static int notification_background = 0x7f0801dc;
        public static int notification_main_column = 0x7f0801dd;
        public static int notification_main_column_container = 0x7f0801de;
        public static int right_icon = 0x7f080247;
        public static int right_side = 0x7f080248;
        public static int tag_transition_group = 0x7f0802cd;
        public static int tag_unhandled_key_event_manager = 0x7f0802ce;
        public static int tag_unhandled_key_listeners = 0x7f0802cf;
        public static int text = 0x7f0802d1;
        public static int text2 = 0x7f0802d2;
        public static int time = 0x7f0802e5;
        public static int title = 0x7f0802eb;

        private id() {}
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 0x7f090047;

        private integer() {}
    }

    public static final class layout {
        public static int notification_action = 0x7f0b0076;
        public static int notification_action_tombstone = 0x7f0b0077;
        public static int notification_template_custom_big = 0x7f0b0078;
        public static int notification_template_icon_group = 0x7f0b0079;
        public static int notification_template_part_chronometer = 0x7f0b007a;
        public static int notification_template_part_time = 0x7f0b007b;

        private layout() {}
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 0x7f10017e;

        private string() {}
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 0x7f1101ea;
        public static int TextAppearance_Compat_Notification_Info = 0x7f1101eb;
        public static int TextAppearance_Compat_Notification_Line2 = 0x7f1101ec;
        public static int TextAppearance_Compat_Notification_Time = 0x7f1101ed;
        public static int TextAppearance_Compat_Notification_Title = 0x7f1101ee;
        public static int Widget_Compat_NotificationActionContainer = 0x7f11037b;
        public static int Widget_Compat_NotificationActionText = 0x7f11037c;

        private style() {}
    }

    public static final class styleable {
        public static int[] ColorStateListItem = {0x010101a5, 0x0101031f, 0x01010647, 0x7f03002f, 0x7f0302b9};
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily = {0x7f030237, 0x7f030238, 0x7f030239, 0x7f03023a, 0x7f03023b, 0x7f03023c, 0x7f03023d, 0x7f03023e};
        public static int FontFamilyFont_android_font;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int[] FontFamilyFont = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f030235, 0x7f03023f, 0x7f030240, 0x7f030241, 0x7f030562};
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] GradientColor = {0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};
        public static int GradientColorItem_android_color;
        public static int GradientColorItem_android_offset = 1;
        public static int[] GradientColorItem = {0x010101a5, 0x01010514};
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;

        private styleable() {}
    }
}
