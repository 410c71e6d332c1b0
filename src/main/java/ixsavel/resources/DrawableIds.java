/*
 * Int ids for drawables, kept as public static final constants with no logic; since they are
 * compile-time constants, their values are copied into any class that reads them, so a changed
 * value needs those classes recompiled.
 */
package ixsavel.resources;

/**
 * Resource ids of the drawables.
 */
public final class DrawableIds {

	/**
	 * Values run without gaps from 2130837634 to 2130837650, one per field, but fields are listed
	 * by name, so close_button (…634) sits below content_bg (…635).
	 */
	public static final int dxad_ad_content_bg = 2130837635;

	public static final int dxad_ad_close_button = 2130837634;

	public static final int dxad_ad_download_bg = 2130837636;

	public static final int dxad_ad_indication_curr = 2130837637;

	public static final int dxad_ad_indication_other = 2130837638;

	public static final int dxad_ad_page_indication_bg = 2130837639;

	public static final int dxad_ad_title_bg = 2130837640;

	public static final int dxad_ad_title_icon = 2130837641;

	public static final int dxad_battery_icon_status = 2130837642;

	public static final int dxad_dialer_icon_status = 2130837643;

	public static final int dxad_home_icon_status = 2130837644;

	public static final int dxad_launcher_icon_status = 2130837645;

	public static final int dxad_notifcation_bkg = 2130837646;

	public static final int dxad_status_icon = 2130837647;

	public static final int dxad_status_img = 2130837648;

	public static final int dxad_wallpaper_icon_status = 2130837649;

	public static final int dxad_yhds_icon_status = 2130837650;

}
