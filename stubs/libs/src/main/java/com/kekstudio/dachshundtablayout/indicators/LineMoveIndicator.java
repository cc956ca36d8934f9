// Stand-in for DachshundTabLayout's LineMoveIndicator: a line under the selected tab in the selected text colour (no animation).
package com.kekstudio.dachshundtablayout.indicators;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;

public class LineMoveIndicator implements AnimatedIndicatorInterface {
    private final DachshundTabLayout tabLayout;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineMoveIndicator(DachshundTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        ColorStateList colors = tabLayout.getTabTextColors();
        paint.setColor(colors == null ? Color.WHITE
                : colors.getColorForState(new int[]{android.R.attr.state_selected}, colors.getDefaultColor()));
    }

    @Override
    public void draw(Canvas canvas) {
        View strip = tabLayout.getChildAt(0);
        if (!(strip instanceof ViewGroup)) return;
        View tab = ((ViewGroup) strip).getChildAt(tabLayout.getSelectedTabPosition());
        if (tab == null) return;
        // The line is fixed at 2 dp here; the library takes its height from the tab layout's
        // indicator height setting.
        float h = tabLayout.getResources().getDisplayMetrics().density * 2;
        canvas.drawRect(tab.getLeft(), tabLayout.getHeight() - h, tab.getRight(), tabLayout.getHeight(), paint);
    }
}
