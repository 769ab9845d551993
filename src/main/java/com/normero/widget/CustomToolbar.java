/*
 * A Toolbar that paints its title, subtitle, navigation, overflow and menu icons in one colour.
 * setItemColor stores the colour and tints at once, and onLayout tints again on every layout so
 * icons that appear later also get it.
 */
package com.normero.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

/**
 * 标题栏：setItemColor 给标题、返回图标、溢出图标和菜单图标统一着色。
 */
public class CustomToolbar extends Toolbar {
    private int itemColor;
    /**
     * False until setItemColor runs, so layouts before that leave the icons as they are.
     */
    private boolean itemColorSet;

    public CustomToolbar(Context context) {
        super(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemColor(int color) {
        itemColor = color;
        itemColorSet = true;
        setTitleTextColor(color);
        setSubtitleTextColor(color);
        tintItems();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 菜单项在 setItemColor 之后才加入，布局时再着色一次。
        if (itemColorSet) tintItems();
        super.onLayout(changed, l, t, r, b);
    }

    private void tintItems() {
        tint(getNavigationIcon());
        tint(getOverflowIcon());
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            tint(menu.getItem(i).getIcon());
        }
    }

    private void tint(Drawable drawable) {
        // mutate gives the drawable its own state, so the colour filter does not spread to other
        // users of the same drawable; null icons are skipped.
        if (drawable != null) drawable.mutate().setColorFilter(itemColor, PorterDuff.Mode.SRC_IN);
    }
}
