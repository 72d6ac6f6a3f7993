/*
 * An activity that only shows the welcome_fragment layout, which AndroidAnnotations sets as its
 * content.
 */
package org.brilero.wifly.support;

import android.app.Activity;

import org.androidannotations.annotations.EActivity;
import org.brilero.wifly.R;

@EActivity(R.layout.welcome_fragment)
public class WelcomeActivity extends Activity {
}
