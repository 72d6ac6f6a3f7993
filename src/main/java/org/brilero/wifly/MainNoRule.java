/*
 * Header shown in the main list when no rule groups exist; setVisible and setInvisible toggle both
 * this frame and its first child, a LinearLayout from main_no_rule.
 */
package org.brilero.wifly;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.main_no_rule)
public class MainNoRule extends FrameLayout {

    public MainNoRule(Context context) {
        super(context);
    }

    public void setInvisible()
    {
        // GONE at both levels, so the hidden header takes no space.
        setVisibility(GONE);
        LinearLayout parent = (LinearLayout)this.getChildAt(0);
        parent.setVisibility(GONE);
    }

    public void setVisible()
    {
        setVisibility(VISIBLE);
        LinearLayout parent = (LinearLayout)this.getChildAt(0);
        parent.setVisibility(VISIBLE);
    }
}
