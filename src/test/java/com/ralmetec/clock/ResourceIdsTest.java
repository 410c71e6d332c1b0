/*
 * Checks that the hand-kept resource id classes agree with the R classes the build generates. For
 * each holder, check loads the matching R nested class by name and compares every public static
 * field that has a generated counterpart, arrays element by element. The test then sums the
 * comparisons across all holders.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/**
 * The holder classes hard-code resource ids; each must equal the id that aapt gives the resource
 * of the same name (string, layout, drawable and raw names carry the eys_ prefix).
 */
public class ResourceIdsTest {

    private static int check(Class<?> holder, String type, boolean prefixed) throws Exception {
        // The nested class is loaded by its binary name, such as R$string, so a type with no R
        // class throws ClassNotFoundException and fails the test.
        Class<?> r = Class.forName("com.ralmetec.clock.R$" + type);
        int compared = 0;
        // getFields returns only public fields, inherited ones included, and the static check
        // leaves out instance fields.
        for (Field f : holder.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            Field generated = find(r, (prefixed ? "eys_" : "") + f.getName());
            // A holder field with no generated counterpart is skipped, not failed. The total count
            // in the test is what catches a wholesale mismatch.
            if (generated == null) {
                continue;
            }
            // Styleable entries are int arrays, so they are compared element by element.
            if (f.getType() == int[].class) {
                assertArrayEquals(holder.getSimpleName() + "." + f.getName(),
                        (int[]) generated.get(null), (int[]) f.get(null));
            } else {
                assertEquals(holder.getSimpleName() + "." + f.getName(),
                        generated.getInt(null), f.getInt(null));
            }
            compared++;
        }
        return compared;
    }

    private static Field find(Class<?> r, String name) {
        try {
            // A missing field is reported as null instead of an exception, so check can skip it.
            return r.getField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    @Test
    public void holderIdsMatchGeneratedIds() throws Exception {
        // DrawableRes is compared with the mipmap type, not drawable.
        int compared = check(AnimResources.class, "anim", false)
                + check(ArrayResources.class, "array", false)
                + check(AttrResources.class, "attr", false)
                + check(BoolResources.class, "bool", false)
                + check(ColorResources.class, "color", false)
                + check(DimenResources.class, "dimen", false)
                + check(DrawableRes.class, "mipmap", false)
                + check(DrawableResources.class, "drawable", true)
                + check(IdRes.class, "id", false)
                + check(IntegerRes.class, "integer", false)
                + check(LayoutRes.class, "layout", true)
                + check(PluralRes.class, "plurals", false)
                + check(RawRes.class, "raw", true)
                + check(StringIds.class, "string", true)
                + check(StyleIds.class, "style", false)
                + check(StyleableIds.class, "styleable", false);
        // The lower bound guards against skips. If a prefix or type name were wrong, every lookup
        // would return null, compared would be 0, and without this bound the test would still
        // pass.
        assertTrue("too few resources compared: " + compared, compared > 600);
    }
}
