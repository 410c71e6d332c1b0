/*
 * Accepts report type codes 0, 1, 3 and 4; code 2 and all others are rejected.
 */
package ixsavel.report;

public class AppReportType {
	public static boolean isAllowedType(int reportType) {
		return reportType == 0 || 1 == reportType || 3 == reportType || 4 == reportType;
	}
}
