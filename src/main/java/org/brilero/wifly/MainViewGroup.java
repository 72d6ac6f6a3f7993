/*
 * Renders one rule group in the main list: a header with the group name in its colour and a menu
 * icon, followed by one MainView per WifiGroupItem. The adapter calls create again each time it
 * rebinds a recycled instance, so create first strips the rows left from the previous group. The
 * menu offers edit, which opens RuleActivity with the group id. It also offers remove, which
 * deletes the group's items and then the group, and tells the host activity through
 * MainViewManager.
 */
package org.brilero.wifly;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.brilero.torch.TorchService;
import org.brilero.wifly.rule.RuleActivity_;

@EViewGroup(R.layout.main_group_item)
public class MainViewGroup extends LinearLayout {

    Context context;

    /**
     * The group bound by the last create call; the menu actions read its id.
     */
    WifiGroup wifiGroup;

    @ViewById
    TextView groupName;
    @ViewById
    ImageView menu;

    public MainViewGroup(Context context) {
        super(context);
        this.context = context;
    }

    @AfterViews
    void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void create(final List<WifiGroupItem> groupList, WifiGroup group) {
        final int listSize = groupList.size();
        this.wifiGroup = group;
        groupName.setText(group.name);
        // group.colour holds a colour resource id, not a colour value.
        groupName.setTextColor(context.getResources().getColor(group.colour));

        // Removes rows from a previous bind: the loop runs childCount minus 2 times and each pass
        // drops index 1 while it is a FrameLayout, which MainView is, so the first and last
        // children stay; with 5 children, 3 rows are removed.
        if (this.getChildCount() > 2) {
            final int childs = getChildCount();
            for (int i = 0; i < (childs - 2); i++) {
                if (this.getChildAt(1) instanceof FrameLayout)
                    this.removeViewAt(1);
            }
        }

        for (int currentPosition = 0; currentPosition < groupList.size(); currentPosition++) {
            MainView view = MainView_.build(getContext());
            view.create(groupList.get(currentPosition), currentPosition, listSize, group.colour);

            // Inserting at currentPosition + 1 places the rows after the first child and in list
            // order; for example, the third item goes to index 3.
            addView(view, currentPosition + 1);
        }
    }

    @Click(R.id.menu)
    void menuClicked() {
        if (Build.VERSION.SDK_INT >= 11) {
            // From API 11 a PopupMenu anchored on the menu icon is used; older levels fall back to
            // an AlertDialog list.
            PopupMenu popupMenu = new PopupMenu(this.context, this.menu);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.item_menu, popupMenu.getMenu());
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.edit:
                            // Passes this group's id to RuleActivity through its groupId extra.
                            RuleActivity_.intent(context).groupId(wifiGroup.id).start();
                            break;
                        case R.id.remove:
                            // Removal first deletes every WifiGroupItem whose groupId matches,
                            // then the group itself, then calls onRuleDeleted. The cast requires
                            // the view's context to implement MainViewManager, which MainActivity
                            // does as the adapter's root context.
                            List<WifiGroupItem> items = TorchService.torch().load().type(WifiGroupItem.class).filter(WifiGroupItem$.groupId.equalTo(wifiGroup.id)).list();
                            TorchService.torch().delete().entities(items);
                            TorchService.torch().delete().entity(wifiGroup);
                            ((MainViewManager) context).onRuleDeleted();
                            Toast.makeText(context, R.string.rule_delete_success, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    return true;
                }
            });
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String[] items = {context.getString(R.string.edit), context.getString(R.string.remove)};
            builder.setItems(items
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index in items: 0 edits and 1 removes, the same actions
                            // as the popup branch.
                            switch (which) {
                                case 0:
                                    RuleActivity_.intent(context).groupId(wifiGroup.id).start();
                                    break;
                                case 1:
                                    List<WifiGroupItem> items = TorchService.torch().load().type(WifiGroupItem.class).filter(WifiGroupItem$.groupId.equalTo(wifiGroup.id)).list();
                                    TorchService.torch().delete().entities(items);
                                    TorchService.torch().delete().entity(wifiGroup);
                                    ((MainViewManager) context).onRuleDeleted();
                                    Toast.makeText(context, R.string.rule_delete_success, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    });
            builder.setInverseBackgroundForced(true);
            builder.create();
            builder.show();
        }
    }
}
