/*
 * Saves and restores the view's sortFilter field through a Bundle that wraps the parent view
 * state. save and restore must use the same key so the value round-trips.
 */
package org.schabi.newpipe.ui;

import android.os.Bundle;
import android.os.Parcelable;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class HomePageLayout$$StateSaver<T extends HomePageLayout> extends Injector.View<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("org.schabi.newpipe.ui.HomePageLayout$$StateSaver", BUNDLERS);

    @Override
    public Parcelable save(T target, Parcelable state) {
        Bundle bundle = HELPER.putParent(state);
        HELPER.putString(bundle, "sortFilter", target.sortFilter);
        return bundle;
    }

    @Override
    public Parcelable restore(T target, Parcelable state) {
        Bundle bundle = (Bundle)state;
        target.sortFilter = HELPER.getString(bundle, "sortFilter");
        // Returning the wrapped parent state lets the View superclass restore its own part.
        return HELPER.getParent(bundle);
    }
}
