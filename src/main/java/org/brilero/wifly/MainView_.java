package org.brilero.wifly;

import android.content.Context;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.brilero.wifly.support.DataSwitcher_;

public final class MainView_
        extends MainView
        implements HasViews, OnViewChangedListener
{


    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainView_(Context context) {
        super(context);
        init_();
    }

    public static MainView build(Context context) {
        MainView_ instance = new MainView_(context);
        // The view is built in code rather than inflated from XML, so onFinishInflate is called by
        // hand to inflate the layout.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard ensures the layout is inflated and the fields are bound only once, even if
        // onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.main_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped so that this instance registers with its own notifier. The
        // previous notifier is restored afterwards so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        switcher = DataSwitcher_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        wifiSecurity = ((TextView) hasViews.findViewById(R.id.wifiSecurity));
        wifiName = ((TextView) hasViews.findViewById(R.id.wifiName));
        lineUpper = hasViews.findViewById(R.id.lineUpper);
        lineLower = hasViews.findViewById(R.id.lineLower);
        circle = hasViews.findViewById(R.id.circle);
    }

}
