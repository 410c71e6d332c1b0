/*
 * String ids as compile-time int constants, copied into each reading class when it is compiled.
 */
package ixsavel.resources;

/**
 * Resource ids of the strings.
 */
public final class StringIds {
	public static final int dxad_cancel = 2131165192;

	public static final int dxad_confirm = 2131165191;

	public static final int dxad_download_done = 2131165186;

	/**
	 * Written in hex: 0x7f070004 equals 2131165188, which falls between received_n_bytes (…187)
	 * and hint (…189).
	 */
	public static final int dxad_download_failed = 0x7f070004;

	public static final int dxad_download_retry_hint = 2131165193;

	public static final int dxad_download_stop = 2131165190;

	public static final int dxad_downloading = 2131165184;

	public static final int dxad_hint = 2131165189;

	public static final int dxad_network_error = 2131165194;

	public static final int dxad_received_n_bytes = 2131165187;

	public static final int dxad_sdcard_error = 2131165195;

	public static final int dxad_start_download = 2131165185;
}
