/*
 * Draws one WiFi entry of a rule group as a row: its name, its security text, a circle, and lines
 * above and below that join it to neighbouring rows, all tinted with the group's colour.
 */
package org.brilero.wifly;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.brilero.wifly.support.DataSwitcher;

@EViewGroup(R.layout.main_item)
public class MainView extends FrameLayout {

    @ViewById
    public TextView wifiSecurity;
    @ViewById
    public TextView wifiName;
    @ViewById
    public View lineUpper;
    @ViewById
    public View lineLower;
    @ViewById
    public View circle;

    Context context;
    @Bean DataSwitcher switcher;

    public MainView(Context context) {
        super(context);
        this.context = context;
    }

    public void create(WifiGroupItem item, int currentPosition, int totalPosition, int colorRes)
    {
        // colorRes is a colour resource id; it is resolved once and reused for both lines and the
        // circle.
        int color = context.getResources().getColor(colorRes);

        // Drops the first and last character of the stored name, so a 6-character name shows its
        // middle 4; a name shorter than 2 characters makes substring throw.
        String realWifiName = item.name.substring(1, item.name.length() - 1);
        wifiName.setText(realWifiName);

        wifiSecurity.setText(switcher.switchSecurity(item.security));

        // Lines are hidden at the ends so the chain starts and stops at a circle: with
        // totalPosition 3, row 0 hides the upper line, row 2 hides the lower one and row 1 shows
        // both; a single row hides both.
        lineUpper.setVisibility(currentPosition == 0 ? View.INVISIBLE : View.VISIBLE);
        lineUpper.setBackgroundColor(color);

        lineLower.setVisibility(currentPosition == (totalPosition - 1) ? View.INVISIBLE : View.VISIBLE);
        lineLower.setBackgroundColor(color);

        Drawable circleDrawable = context.getResources().getDrawable(R.drawable.circle);
        // MULTIPLY tints the circle with the group colour; API 16 and up use setBackground, older
        // levels use the deprecated setBackgroundDrawable.
        circleDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        if(Build.VERSION.SDK_INT >= 16)
            circle.setBackground(circleDrawable);
        else
            circle.setBackgroundDrawable(circleDrawable);
    }
}
