/*
 * Maps Java values to integer type codes and checks those codes. classifyValue picks a code from
 * the value's runtime class, and isKnownType accepts exactly the eleven value codes, which run
 * from 0 to 10 without gaps. The code -1 means unsupported, and isKnownType rejects it.
 */
package ixsavel.report;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.json.JSONObject;

public class ValueTypes {
	
	public static int classifyValue(int payloadType, Object value) {
		// Under PAYLOAD_KV only a JSONObject or a Number gets past this check. For example,
		// payloadType 1 with "abc" gives -1, while any other payloadType gives STRING (8). null
		// fails every instanceof test, so it always yields -1.
		if (ValueTypes.PAYLOAD_KV == payloadType && !(value instanceof JSONObject) && !(value instanceof Number)) {
			return -1;
		} else if (value instanceof String) {
			return ValueTypes.STRING;
		} else if (value instanceof byte[]) {
			return ValueTypes.BYTE_ARRAY;
		} else if (value instanceof JSONObject) {
			return ValueTypes.JSON_OBJECT;
		} else if (value instanceof Byte) {
			return ValueTypes.BYTE;
		} else if (value instanceof Short) {
			return ValueTypes.SHORT;
		} else if (value instanceof Integer) {
			return ValueTypes.INT;
		} else if (value instanceof Long) {
			return ValueTypes.LONG;
		} else if (value instanceof Float) {
			return ValueTypes.FLOAT;
		} else if (value instanceof Double) {
			return ValueTypes.DOUBLE;
		} else if (value instanceof BigInteger) {
			return ValueTypes.BIG_INT;
		} else if (value instanceof BigDecimal) {
			return ValueTypes.BIG_DECIMAL;
		} else {
			// Number types other than the ones listed, such as AtomicInteger, also end here even
			// after passing the PAYLOAD_KV check.
			return -1;
		}
	}

	/**
	 * value的数据格式
	 * **/
	public static boolean isKnownType(int valueType) {
		// Because the codes run from 0 to 10 without gaps, this test is the same as 0 <= valueType
		// <= 10.
		return ValueTypes.BYTE == valueType || ValueTypes.SHORT == valueType || ValueTypes.INT == valueType
		|| ValueTypes.LONG == valueType || ValueTypes.FLOAT == valueType || ValueTypes.DOUBLE == valueType
		|| ValueTypes.BIG_INT == valueType || ValueTypes.BIG_DECIMAL == valueType || ValueTypes.STRING == valueType
		|| ValueTypes.JSON_OBJECT == valueType || ValueTypes.BYTE_ARRAY == valueType;
	}

	/**Value 基础值*/
	public static final int BYTE = 0, SHORT = 1, STRING = 8, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, BIG_INT = 6, BIG_DECIMAL = 7;
	/**key-value pair类型*/
	public static final int JSON_OBJECT = 9;
	/**二进制数据类型*/
	public static final int BYTE_ARRAY = 10;
	/**只接受JSONObject或数值的payload类型*/
	public static final int PAYLOAD_KV = 1;
}
