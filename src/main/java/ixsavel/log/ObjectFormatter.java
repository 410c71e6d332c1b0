package ixsavel.log;

public class ObjectFormatter {
	public static void appendIdentity(Object aObj, StringBuilder aBuilder) {
		if (aObj == null) {
			aBuilder.append("null");
		} else {
			String name = aObj.getClass().getSimpleName();

			// Anonymous classes have an empty simple name, so "a.b.Foo$1" becomes "Foo$1". The
			// brace is left open for the caller.
			if (name == null || name.length() <= 0) {
				name = aObj.getClass().getName();
				int dot = name.lastIndexOf('.');

				if (dot > 0) {
					name = name.substring(dot + 1);
				}
			}

			aBuilder.append(name);
			aBuilder.append('{');
			aBuilder.append(Integer.toHexString(System.identityHashCode(aObj)));
		}
	}
}
