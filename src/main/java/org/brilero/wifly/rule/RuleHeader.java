/*
 * Header view for the rule screen that holds the rule's name, sensitivity and colour. Tapping a
 * row opens a dialog that updates both a public field and its label. RuleActivity reads those
 * fields when saving and calls prepareData to show a stored rule. A new header starts with a
 * random palette colour and default values. colorIds and stringIds are parallel arrays, and the
 * colour picker maps row i, column j to index i*3+j in both.
 */
package org.brilero.wifly.rule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.brilero.wifly.R;
import org.brilero.wifly.WifiGroup;
import org.brilero.wifly.WifiService;
import org.brilero.wifly.support.DataSwitcher;

@EViewGroup(R.layout.rule_header)
public class RuleHeader extends LinearLayout {
    @ViewById
    LinearLayout sensitivityLayout;
    @ViewById
    TextView sensitivityText;
    @ViewById
    LinearLayout nameLayout;
    @ViewById
    TextView nameText;
    @ViewById
    LinearLayout colourLayout;
    @ViewById
    TextView colourText;
    @ViewById
    View colourCircle;
    /**
     * Turns a stored colour into its label text in prepareData.
     */
    @Bean
    DataSwitcher switcher;

    /**
     * Holds an index into R.array.sensitivityList; both the dialog and prepareData depend on that.
     */
    public int sensitivity = WifiService.SENSITIVITY_DEFAULT;
    /**
     * Field initializers run after the LinearLayout constructor, so getResources() is already
     * usable here.
     */
    public String name = getResources().getString(R.string.rule_default_name);
    public boolean forceReconnect;
    /**
     * Holds a colour resource id, not an ARGB value; refreshCircleColor resolves it with getColor.
     */
    public int color;

    private Context context;
    private Resources resources;

    /**
     * Nine entries in the same order as stringIds, so one index picks a colour and its name, e.g.
     * index 5 is pink.
     */
    private static final int[] colorIds = {R.color.yellow, R.color.orange, R.color.red, R.color.indigo, R.color.purple, R.color.pink, R.color.blue, R.color.teal, R.color.green};
    private static final int[] stringIds = {R.string.yellow, R.string.orange, R.string.red, R.string.indigo, R.string.purple, R.string.pink, R.string.blue, R.string.teal, R.string.green};

    @SuppressWarnings("unused")
    public RuleHeader(Context context) {
        super(context);
        this.context = context;
        resources = context.getResources();
    }

    /**
     * Runs when the view is built, before RuleActivity can call prepareData, which then overwrites
     * this random choice when editing.
     */
    @AfterViews
    void initHeader() {
        int random = randomNumber();
        color = colorIds[random];
        colourText.setText(stringIds[random]);
        refreshCircleColor();
    }

    @Click(R.id.nameLayout)
    void nameClicked() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.name_picker, null);
        final EditText nameTextDialog = (EditText) layout.findViewById(R.id.nameText);
        final Button positive = (Button) layout.findViewById(R.id.positiveButton);
        Button negative = (Button) layout.findViewById(R.id.negativeButton);
        // The field is prefilled only with a custom name, never with the default one.
        if (name != null && !name.equals("") && !name.equals(getResources().getString(R.string.rule_default_name))) {
            nameTextDialog.setText(name);
        }
        builder.setView(layout);
        builder.setInverseBackgroundForced(true);
        final AlertDialog built = builder.create();
        built.show();
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String inputText = nameTextDialog.getText().toString();
                // Confirming an empty field restores the default name rather than saving an empty
                // one.
                if (inputText != null && !inputText.equals("")) {
                    name = inputText;
                } else {
                    name = getResources().getString(R.string.rule_default_name);
                }
                nameText.setText(name);
                built.dismiss();
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                built.dismiss();
            }
        });
    }

    @Click(R.id.sensitivityLayout)
    void sensitivityClicked() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        final String[] options = resources.getStringArray(R.array.sensitivityList);
        // No item starts checked (-1); picking an item stores its index and closes the dialog
        // straight away.
        dialog.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sensitivity = i;
                sensitivityText.setText(options[i]);
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    /*
    The created dialog is a little bit non-standard. It tints the circle drawable to colour each circle in the picker.
     */
    @Click(R.id.colourLayout)
    void colorClicked() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setInverseBackgroundForced(true);
        LinearLayout insert = new LinearLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_color, insert);
        layout.setOrientation(LinearLayout.VERTICAL);
        dialog.setView(layout);
        int childNumber = layout.getChildCount();
        final AlertDialog built = dialog.create();
        // Each child of layout is a row of swatches, and i*3+j assumes three swatches per row when
        // mapping to the arrays.
        for (int i = 0; i < childNumber; i++) {
            LinearLayout row = (LinearLayout) layout.getChildAt(i);
            for (int j = 0; j < childNumber; j++) {
                final ImageView colourView = (ImageView) row.getChildAt(j);
                ViewTreeObserver vto = colourView.getViewTreeObserver();
                // Once the swatch has been measured, its height is set to its width so the circle
                // is square; the listener removes itself so this runs only once.
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        colourView.getViewTreeObserver().removeOnPreDrawListener(this);
                        colourView.getLayoutParams().height = colourView.getMeasuredWidth();
                        return true;
                    }
                });
                Drawable circle = resources.getDrawable(R.drawable.circle);
                // Each swatch gets its own drawable instance so that the filters do not affect one
                // another.
                circle.setColorFilter(resources.getColor(colorIds[(i * 3) + j]), PorterDuff.Mode.MULTIPLY);
                colourView.setImageDrawable(circle);
                colourView.setContentDescription(resources.getString(stringIds[(i * 3) + j]));
                colourView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The clicked colour is found by view id, and the header circle is
                        // retinted once the dialog closes.
                        color = switchColor(view.getId(), layout);
                        built.dismiss();
                        refreshCircleColor();
                    }
                });
            }
        }
        built.show();
    }

    /**
     * Finds the swatch with this id and returns its colour, also setting the colour label. For
     * example, row 2 column 0 gives index 6, blue. Returns 0 when no swatch has the id.
     */
    private int switchColor(int id, LinearLayout layout) {
        int parentCount = layout.getChildCount();
        for (int i = 0; i < parentCount; i++) {
            LinearLayout parent = (LinearLayout) layout.getChildAt(i);
            int firstLevelCount = parent.getChildCount();
            for (int j = 0; j < firstLevelCount; j++) {
                if (id == parent.getChildAt(j).getId()) {
                    colourText.setText(stringIds[(i * 3) + j]);
                    return colorIds[(i * 3) + j];
                }
            }
        }
        return 0;
    }

    public static int randomNumber() {
        Random random = new Random();
        // Returns 0 to 8, a valid index into both arrays.
        return random.nextInt(colorIds.length);
    }

    /**
     * Builds a fresh circle drawable tinted with the current colour and sets it as the indicator's
     * background.
     */
    private void refreshCircleColor() {
        Drawable newCircle = resources.getDrawable(R.drawable.circle);
        newCircle.setColorFilter(resources.getColor(color), PorterDuff.Mode.MULTIPLY);
        // setBackground exists only from API 16; older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            colourCircle.setBackground(newCircle);
        } else {
            colourCircle.setBackgroundDrawable(newCircle);
        }
    }

    /**
     * Copies a stored rule into the fields and labels; RuleActivity calls it after the header's
     * views exist.
     */
    public void prepareData(WifiGroup rule) {
        color = rule.colour;
        sensitivity = rule.sensitivity;
        name = rule.name;
        nameText.setText(rule.name);
        final String[] options = resources.getStringArray(R.array.sensitivityList);
        // Uses the stored sensitivity as an index into the same array the dialog shows.
        sensitivityText.setText(options[rule.sensitivity]);
        refreshCircleColor();
        colourText.setText(switcher.switchColor(color));
    }
}
