/*
 * Holds fixed integer identifiers for colors and strings as public static final fields, with one
 * nested class for each kind. They are compile-time constants, so their values are copied into the
 * code that reads them. A change here only takes effect in callers after they are recompiled. Some
 * names occur in both nested classes with different values, so the enclosing class name tells a
 * color id from a string id. The fields follow no particular order by name or value.
 */
package de.welsarex.resources;

public final class AppResources
{
	/**
	 * Color identifiers; several rating_dialog entries at the end share their names with entries
	 * in StringResources.
	 */
	public static final class ColorResources
	{
		public final static int abc_secondary_text_material_dark = 2131099699;

		public final static int foreground_material_dark = 2131099776;

		public final static int md_btn_selected_dark = 2131099808;

		public final static int background_material_light = 2131099716;

		public final static int switch_thumb_normal_material_light = 2131099881;

		public final static int bright_foreground_disabled_material_dark = 2131099717;

		public final static int material_deep_teal_200 = 2131099798;

		public final static int abc_background_cache_hint_selector_material_dark = 2131099683;

		public final static int md_edittext_error = 2131099811;

		public final static int dim_foreground_material_light = 2131099770;

		public final static int switch_thumb_disabled_material_dark = 2131099876;

		public final static int material_grey_50 = 2131099802;

		public final static int abc_primary_text_material_light = 2131099694;

		public final static int abc_input_method_navigation_guard = 2131099690;

		public final static int abc_search_url_text = 2131099695;

		public final static int bright_foreground_material_dark = 2131099721;

		public final static int highlighted_text_material_light = 2131099783;

		public final static int material_blue_grey_800 = 2131099795;

		public final static int bright_foreground_disabled_material_light = 2131099718;

		public final static int abc_search_url_text_selected = 2131099698;

		public final static int material_grey_850 = 2131099805;

		public final static int dim_foreground_disabled_material_light = 2131099768;

		public final static int primary_material_light = 2131099849;

		public final static int md_material_blue_600 = 2131099812;

		public final static int secondary_text_disabled_material_dark = 2131099867;

		public final static int switch_thumb_disabled_material_light = 2131099877;

		public final static int dim_foreground_disabled_material_dark = 2131099767;

		public final static int secondary_text_default_material_dark = 2131099865;

		public final static int highlighted_text_material_dark = 2131099782;

		public final static int primary_text_disabled_material_light = 2131099853;

		public final static int primary_dark_material_dark = 2131099846;

		public final static int switch_thumb_material_dark = 2131099878;

		public final static int abc_color_highlight_material = 2131099687;

		public final static int primary_text_default_material_dark = 2131099850;

		public final static int bright_foreground_material_light = 2131099722;

		public final static int material_blue_grey_900 = 2131099796;

		public final static int md_divider_black = 2131099809;

		public final static int background_floating_material_light = 2131099714;

		public final static int md_btn_selected = 2131099807;

		public final static int switch_thumb_normal_material_dark = 2131099880;

		public final static int dim_foreground_material_dark = 2131099769;

		public final static int abc_search_url_text_normal = 2131099696;

		public final static int primary_dark_material_light = 2131099847;

		public final static int material_grey_100 = 2131099800;

		public final static int material_blue_grey_950 = 2131099797;

		public final static int abc_search_url_text_pressed = 2131099697;

		public final static int button_material_light = 2131099724;

		public final static int bright_foreground_inverse_material_light = 2131099720;

		public final static int accent_material_dark = 2131099707;

		public final static int abc_primary_text_material_dark = 2131099693;

		public final static int primary_material_dark = 2131099848;

		public final static int abc_secondary_text_material_light = 2131099700;

		public final static int md_material_blue_800 = 2131099813;

		public final static int abc_primary_text_disable_only_material_light = 2131099692;

		public final static int primary_text_disabled_material_dark = 2131099852;

		public final static int abc_background_cache_hint_selector_material_light = 2131099684;

		public final static int button_material_dark = 2131099723;

		public final static int material_grey_600 = 2131099803;

		public final static int secondary_text_disabled_material_light = 2131099868;

		public final static int secondary_text_default_material_light = 2131099866;

		public final static int material_grey_300 = 2131099801;

		public final static int switch_thumb_material_light = 2131099879;

		public final static int background_floating_material_dark = 2131099713;

		public final static int abc_primary_text_disable_only_material_dark = 2131099691;

		public final static int material_grey_800 = 2131099804;

		public final static int background_material_dark = 2131099715;

		public final static int ripple_material_dark = 2131099861;

		public final static int md_divider_white = 2131099810;

		public final static int ripple_material_light = 2131099862;

		public final static int accent_material_light = 2131099708;

		public final static int bright_foreground_inverse_material_dark = 2131099719;

		public final static int foreground_material_light = 2131099777;

		public final static int material_deep_teal_500 = 2131099799;

		public final static int material_grey_900 = 2131099806;

		public final static int primary_text_default_material_light = 2131099851;

		/**
		 * Of these four rating dialog colors, all but the background share a name with a
		 * StringResources field, so a reference needs the ColorResources prefix to reach the
		 * color.
		 */
		public final static int rating_dialog_background = 2131099856;

		public final static int rating_dialog_later_btn = 2131099857;

		public final static int rating_dialog_no_btn = 2131099858;

		public final static int rating_dialog_rate_btn = 2131099859;
	}

	/**
	 * String identifiers; passing one where a color id is expected, or the reverse, still compiles
	 * because both are plain ints.
	 */
	public static final class StringResources
	{
		/**
		 * Shares its name with ColorResources.rating_dialog_no_btn; only the nested class name
		 * tells them apart.
		 */
		public final static int rating_dialog_no_btn = 2131820833;

		public final static int abc_searchview_description_voice = 2131820579;

		public final static int abc_activity_chooser_view_see_all = 2131820548;

		public final static int abc_searchview_description_submit = 2131820578;

		public final static int abc_activitychooserview_choose_application = 2131820549;

		public final static int abc_toolbar_collapse_description = 2131820582;

		public final static int abc_shareactionprovider_share_with_application = 2131820581;

		public final static int abc_searchview_description_query = 2131820576;

		public final static int abc_action_menu_overflow_description = 2131820546;

		public final static int abc_action_bar_up_description = 2131820545;

		public final static int abc_searchview_description_search = 2131820577;

		public final static int abc_search_hint = 2131820574;

		public final static int abc_shareactionprovider_share_with = 2131820580;

		public final static int status_bar_notification_info_overflow = 2131820941;

		public final static int rating_dialog_rate_btn = 2131820834;

		public final static int rating_dialog_later_btn = 2131820832;

		public final static int abc_action_bar_home_description = 2131820544;

		public final static int abc_searchview_description_clear = 2131820575;

		public final static int abc_action_mode_done = 2131820547;
	}
}
