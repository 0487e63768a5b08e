/*
 * Builds the fixed list of five crop life cycles with ids 1 to 5, named from string resources:
 * very early, early, medium, late and full. It installs that list in AppDelegate synchronously.
 * The context is used only to resolve the localized names, so the text follows the device
 * language.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.model.LifeCycle;
import com.calbelio.agroclimatepro.util.AppDelegate;

import java.util.ArrayList;

public class GetLifeCycles {

    AppDelegate appDelegate = AppDelegate.getInstance();

    public void get(Context context){
        LifeCycle veryEarly = new LifeCycle();
        veryEarly.setLifeCycleId(1);
        veryEarly.setName(context.getResources().getString(R.string.very_early));

        LifeCycle early = new LifeCycle();
        early.setLifeCycleId(2);
        early.setName(context.getResources().getString(R.string.early));

        LifeCycle medium = new LifeCycle();
        medium.setLifeCycleId(3);
        medium.setName(context.getResources().getString(R.string.medium));

        LifeCycle late = new LifeCycle();
        late.setLifeCycleId(4);
        late.setName(context.getResources().getString(R.string.late));

        LifeCycle full = new LifeCycle();
        full.setLifeCycleId(5);
        full.setName(context.getResources().getString(R.string.full));

        // A new list replaces the old one on every call, so calling get twice still leaves exactly
        // five entries.
        appDelegate.setLifeCycles(new ArrayList<LifeCycle>());
        // Entries are added in ascending id order, so a list position plus one equals the id.
        appDelegate.getLifeCycles().add(veryEarly);
        appDelegate.getLifeCycles().add(early);
        appDelegate.getLifeCycles().add(medium);
        appDelegate.getLifeCycles().add(late);
        appDelegate.getLifeCycles().add(full);
    }
}
