/*
 * A check box that never takes a touch or key press, so clicks go to the list row that holds it.
 * Its checked mark only mirrors the row's activated state, which the list sets.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;

/**
 * A CheckBox that takes no touch or key of its own, so a tap on its row reaches the list. It shows
 * its row's checked state, which a choice-mode ListView hands down as the activated state.
 */
public class InertCheckBox extends CheckBox {

    public InertCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With focus off too, key focus lands on the row and not on the box.
        setFocusable(false);
        setClickable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        // Calling super first keeps the activated state itself, and then the mark follows it.
        setChecked(activated);
    }
}
