/*
 * View ids as compile-time int constants with no logic; readers get the values copied in when they
 * are compiled.
 */
package ixsavel.resources;

/**
 * Final with only static fields, but it keeps the default public constructor, so it can still be
 * instantiated.
 */
public final class ViewIds {
	public static final int ad_content_holder_ll = 2131689613;

	public static final int ad_content_img_1 = 2131689614;

	public static final int ad_content_img_2 = 2131689615;

	public static final int ad_content_txt_1 = 2131689616;

	public static final int ad_content_txt_2 = 2131689617;

	public static final int close_button_x = 2131689620;

	public static final int dialog_layout = 2131689609;
    
	public static final int download_button_tv = 2131689619;

	public static final int icon_image = 2131689621;

	/**
	 * At 2131689578, this sits well below the other ids, which span 2131689606 to 2131689622.
	 */
	public static final int layout = 2131689578;

	public static final int navigation_lights_holder_ll = 2131689618;

	public static final int scroll_area = 2131689612;

	public static final int text = 2131689622;

	public static final int title = 2131689606;

	public static final int title_icon = 2131689610;

	public static final int title_text = 2131689611;
}
