/*
 * Describes a reportable statistic as a fixed set of group, value type, sub type, payload type and
 * dotted event name. It also defines ready-made instances for system bootup, shutdown, crash,
 * traffic and Wi-Fi uptime. Every ready-made instance uses group 1, category "sys", version 1 and
 * payload type 9, and gets its name from buildEventName during static initialisation.
 */
package ixsavel.report;

public class StatEvent {
	private final int group, valueType, subType, payloadType;
	private final String eventName;
	
	/**
	 * Constructor arguments come in the order group, valueType, subType, eventName, payloadType,
	 * which differs from the field order: eventName is fourth and payloadType is last.
	 */
	public static final StatEvent bootup = new StatEvent(1, ValueTypes.STRING, 0, buildEventName("sys", 1, "bootup"), 9);
	public static final StatEvent shutdown = new StatEvent(1, ValueTypes.STRING, 0, buildEventName("sys", 1, "shutdown"), 9);
	/**
	 * Crash uses JSON_OBJECT and 3 where bootup and shutdown use STRING and 0; the traffic and
	 * uptime events below share LONG and 1.
	 */
	public static final StatEvent crash = new StatEvent(1, ValueTypes.JSON_OBJECT, 3, buildEventName("sys", 1, "crash"), 9);
	
	/**
	 * For example, buildEventName("sys", 1, "wifi.flow.send") gives "sys.1.wifi.flow.send", so the
	 * name part may itself contain dots.
	 */
	public static final StatEvent wifiFlowSend = new StatEvent(1, ValueTypes.LONG, 1, buildEventName("sys", 1, "wifi.flow.send"), 9);
	public static final StatEvent wifiFlowRecv = new StatEvent(1, ValueTypes.LONG, 1, buildEventName("sys", 1, "wifi.flow.recv"), 9);
	public static final StatEvent apnFlowSend = new StatEvent(1, ValueTypes.LONG, 1, buildEventName("sys", 1, "apn.flow.send"), 9);
	public static final StatEvent apnFlowRecv = new StatEvent(1, ValueTypes.LONG, 1, buildEventName("sys", 1, "apn.flow.recv"), 9);
	public static final StatEvent wifiUptime = new StatEvent(1, ValueTypes.LONG, 1, buildEventName("sys", 1, "wifi.uptime"), 9);
	
	public StatEvent(int group, int valueType, int subType, String eventName, int payloadType) {
		this.group = group;
		this.valueType = valueType;
		this.subType = subType;
		this.eventName = eventName;
		this.payloadType = payloadType;
	}
	
	/**
	 * The name of an event: category, version and name joined by dots, e.g. "sys.1.bootup".
	 */
	public static String buildEventName(String category, int version, String name) {
		return category + "." + version + "." + name;
	}
	
	public int getGroup() {
		return group;
	}
	
	public int getValueType() {
		return valueType;
	}
	
	public int getSubType() {
		return subType;
	}
	
	public String getEventName() {
		return eventName;
	}
	
	public int getPayloadType() {
		return payloadType;
	}
}
