// Stand-in for DachshundTabLayout's indicator interface: draws the selection mark onto the tab layout.
package com.kekstudio.dachshundtablayout.indicators;

import android.graphics.Canvas;

public interface AnimatedIndicatorInterface {
    void draw(Canvas canvas);
}
