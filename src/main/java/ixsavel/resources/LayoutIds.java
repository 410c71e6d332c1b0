package ixsavel.resources;

/**
 * Resource ids of the layouts.
 */
public final class LayoutIds {
	/**
	 * Each value must equal the id of that packaged layout.
	 */
	public static final int dxad_download_dialog = 2130968597;

	public static final int dxad_main2 = 2130968598;

	public static final int dxad_notification = 2130968599;

}
