/*
 * Gathers resource-reference holder objects as static final fields, so other code reaches
 * resources through this one class, such as ComponentHolder.strings or ComponentHolder.animations.
 * Each holder is created once when the class is initialized and is then shared by every caller;
 * the fields are final, so they cannot be replaced at runtime.
 */
package ixsavel.options;

import com.ralmetec.clock.AnimResources;
import com.ralmetec.clock.ArrayResources;
import com.ralmetec.clock.AttrResources;
import com.ralmetec.clock.BoolResources;
import com.ralmetec.clock.ColorResources;
import com.ralmetec.clock.DimenResources;
import com.ralmetec.clock.DrawableRes;
import com.ralmetec.clock.DrawableResources;
import com.ralmetec.clock.IdRes;
import com.ralmetec.clock.IntegerRes;
import com.ralmetec.clock.LayoutRes;
import com.ralmetec.clock.PluralRes;
import com.ralmetec.clock.RawRes;
import com.ralmetec.clock.StringIds;
import com.ralmetec.clock.StyleIds;
import com.ralmetec.clock.StyleableIds;

/**
 * 存放各种组件的资源引用
 */
public final class ComponentHolder {


    /**
     * 动画资源
     */
    public final static AnimResources animations = new AnimResources();


    /**
     * 数组资源
     */
    public final static ArrayResources arrays = new ArrayResources();


    /**
     * 属性资源
     */
    public final static AttrResources attrs = new AttrResources();


    /**
     * 颜色资源
     */
    public final static ColorResources colors = new ColorResources();

    /**
     * 大小尺寸资源
     */
    public final static DimenResources dimens = new DimenResources();


    /**
     * 图片资源
     */
    public final static DrawableResources drawables = new DrawableResources();


    /**
     * 控件/布局Id 资源
     */
    public final static IdRes ids = new IdRes();


    /**
     * 视图布局资源
     */
    public final static LayoutRes layouts = new LayoutRes();


    /**
     * 原文件资源
     */
    public final static RawRes raws = new RawRes();


    /**
     * 字符串资源
     */
    public final static StringIds strings = new StringIds();


    /**
     * 主题样式
     */
    public final static StyleIds themes = new StyleIds();


    /**
     * 样式
     */
    public static final StyleableIds styleables = new StyleableIds();

    /**
     * Integer resources, held and shared the same way as the holders above.
     */
    public static final IntegerRes integers = new IntegerRes();

    /**
     * Plural string resources, created once at class initialization.
     */
    public static final PluralRes plurals = new PluralRes();

    /**
     * Boolean resources, created once at class initialization.
     */
    public static final BoolResources bools = new BoolResources();

    /**
     * A second drawable holder, of a different type from the drawables field above, so the two are
     * not interchangeable.
     */
    public static final DrawableRes drawableRes = new DrawableRes();
}
