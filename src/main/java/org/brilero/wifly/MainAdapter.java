/*
 * Supplies the main list with one MainViewGroup per stored WifiGroup. The groups are held in
 * memory, loaded at injection and on refresh, while each row's WifiGroupItem entries are queried
 * afresh by groupId whenever getView binds that row.
 */
package org.brilero.wifly;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.brilero.torch.TorchService;

@EBean
public class MainAdapter extends BaseAdapter
{
    @RootContext
    Context context;

    /**
     * Starts empty so getCount is valid before init loads the table.
     */
    List<WifiGroup> groups = new ArrayList<WifiGroup>();

    @AfterInject
    void init()
    {
        groups = TorchService.torch().load().type(WifiGroup.class).list();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, not the group's database id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        MainViewGroup theView;
        if (view == null) {
            theView = MainViewGroup_.build(context);
        } else {
            // Recycled views are always MainViewGroup instances, since this adapter creates no
            // other type; create rebuilds their rows.
            theView = (MainViewGroup) view;
        }

        List<WifiGroupItem> item = TorchService.torch().load().type(WifiGroupItem.class).filter(WifiGroupItem$.groupId.equalTo(groups.get(position).id)).list();

        theView.create(item, groups.get(position));

        return theView;
    }

    public void refresh()
    {
        groups.clear();
        // Replaces the list with a fresh load, and notifyDataSetChanged makes the ListView rebind
        // every visible row.
        groups = TorchService.torch().load().type(WifiGroup.class).list();
        notifyDataSetChanged();
    }

    public boolean hasViews(){
        return !groups.isEmpty();
    }
}
