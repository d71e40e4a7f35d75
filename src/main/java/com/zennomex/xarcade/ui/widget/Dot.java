/*
 * A horizontal row of indicator dots: setSize creates them and setPosition highlights one. setSize
 * must run before setPosition, because mPointList is created only in setSize.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;

import java.util.ArrayList;
import java.util.List;

public class Dot extends LinearLayout {

    private List<View> mPointList;

    public Dot(Context context) {
        super(context);
    }

    public void setSize(int size) {
        XArcadeApp app = XArcadeApp.get();
        int w = app.getIntForScalX(15);

        mPointList = new ArrayList<View>(size);
        for (int i = 0; i < size; i++) {
            View v = new View(app);
            mPointList.add(v);
            LayoutParams lp = new LayoutParams(w, w);
            if (i != 0) {
                // Each dot is 15 scaled units wide, with a 15-unit gap before every dot except the
                // first. So n dots span 15·(2n−1) units, for example 75 units for 3 dots.
                lp.leftMargin = w;
            }
            v.setLayoutParams(lp);
            addView(v);
        }
        setPosition(0);
    }

    public void setPosition(int position) {
        for (int i = 0; i < mPointList.size(); i++) {
            // A position outside 0..size−1 leaves every dot in the unselected drawable.
            if (i == position) {
                mPointList.get(i).setBackgroundResource(R.drawable.point_1);
            } else {
                mPointList.get(i).setBackgroundResource(R.drawable.point_2);
            }
        }
    }
}
