/*
 * Adds only the two-argument constructor used when inflating from XML, so code cannot build it
 * from a context alone.
 */
package com.zoho.livechat.android.modules.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The chat's text view. */
public class MobilistenTextView extends AppCompatTextView {
    public MobilistenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
