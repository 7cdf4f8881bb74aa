package app.ui;

/**
 * Each value is a color resource ID to pass to a color lookup, not a color itself. It must match
 * the app's compiled resource table, or lookups return the wrong color or fail. The fields are
 * static but not final, so reads are not inlined as compile-time constants and the values can be
 * reassigned at runtime.
 */
public final class ColorResources {

    /**
     * color resource ID.
     */
    public static int badge_bg = 2131099681;
    /**
     * color resource ID.
     */
    public static int badge_stroke = 2131099682;
    /**
     * color resource ID.
     */
    public static int button_background = 2131099689;
    /**
     * color resource ID.
     */
    public static int button_background_disabled = 2131099690;
    /**
     * color resource ID.
     */
    public static int button_background_focused = 2131099691;
    /**
     * color resource ID.
     */
    public static int button_background_pressed = 2131099692;
    /**
     * color resource ID.
     */
    public static int button_corner = 2131099693;
    /**
     * color resource ID.
     */
    public static int day_night_background_color = 2131099709;
    /**
     * color resource ID.
     */
    public static int day_night_disabled_icon_color = 2131099710;
    /**
     * color resource ID.
     */
    public static int day_night_icon_color = 2131099711;
    /**
     * color resource ID.
     */
    public static int day_night_list_divider_color = 2131099712;
    /**
     * color resource ID.
     */
    public static int day_night_list_focused_background_color = 2131099713;
    /**
     * color resource ID.
     */
    public static int day_night_list_header_background_color = 2131099714;
    /**
     * color resource ID.
     */
    public static int day_night_text_color = 2131099715;
    /**
     * color resource ID.
     */
    public static int day_night_text_color_contrast = 2131099716;
    /**
     * color resource ID.
     */
    public static int default_url_color = 2131099717;
    /**
     * color resource ID.
     */
    public static int nav_button_icon_tint = 2131099747;
    /**
     * color resource ID.
     */
    public static int progressbar_tint = 2131099759;
    /**
     * color resource ID.
     */
    public static int selected_link_bkg = 2131099766;
    /**
     * color resource ID.
     */
    public static int settings_tab_activated_underline_color = 2131099767;
    /**
     * color resource ID.
     */
    public static int settings_tab_color = 2131099768;
    /**
     * color resource ID.
     */
    public static int settings_tab_color_activated = 2131099769;
    /**
     * color resource ID.
     */
    public static int settings_tab_color_focused = 2131099770;
    /**
     * color resource ID.
     */
    public static int top_bar_background = 2131099779;
    /**
     * color resource ID.
     */
    public static int top_bar_background2 = 2131099780;
    /**
     * color resource ID.
     */
    public static int web_tab_selected_text_color = 2131099783;
    /**
     * color resource ID.
     */
    public static int web_tab_text_color = 2131099784;
    /**
     * color resource ID.
     */
    public static int webtab_horizontal_text_selector = 2131099785;
}
