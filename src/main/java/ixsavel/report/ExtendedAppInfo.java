/*
 * Adds a label, source tag, level and extra string to a copy of a BaseAppInfo's string fields. The
 * copy has no PackageManager or PackageInfo, and label is a separate field from the inherited
 * appName.
 */
package ixsavel.report;

public class ExtendedAppInfo extends BaseAppInfo {
	private String sourceTag;
	private int level;
	private String label;
	private String extra;

	public ExtendedAppInfo(BaseAppInfo baseAppInfo, String label, String sourceTag, int level, String extra) {
		super(baseAppInfo);
		this.sourceTag = sourceTag;
		this.level = level;
		this.label = label;
		this.extra = extra;
	}

	public String getLabel() {
		return label;
	}

	public String getSourceTag() {
		return sourceTag;
	}

	public int getLevel() {
		return level;
	}

	public String getExtra() {
		return extra;
	}
}
