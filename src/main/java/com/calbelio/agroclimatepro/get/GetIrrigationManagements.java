/*
 * Builds the fixed list of irrigation managements synchronously: id 1 uses the "irrigated" string
 * resource and id 2 the "rainfed" one. The list then replaces AppDelegate's list. No network is
 * involved, and a context is needed only to resolve the localized names.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.model.IrrigationManagement;
import com.calbelio.agroclimatepro.util.AppDelegate;

import java.util.ArrayList;

public class GetIrrigationManagements {

    AppDelegate appDelegate = AppDelegate.getInstance();

    public void get(Context context){
        IrrigationManagement irrigationM = new IrrigationManagement();
        irrigationM.setIrrigationMgmtId(1);
        irrigationM.setName(context.getString(R.string.irrigated));

        IrrigationManagement irrigationMr = new IrrigationManagement();
        irrigationMr.setIrrigationMgmtId(2);
        irrigationMr.setName(context.getString(R.string.rainfed));

        // A fresh list replaces the previous one, so repeated calls never accumulate duplicates.
        // The insertion order keeps ids 1 and 2 in ascending order.
        appDelegate.setIrrigationManagements(new ArrayList<IrrigationManagement>());
        appDelegate.getIrrigationManagements().add(irrigationM);
        appDelegate.getIrrigationManagements().add(irrigationMr);
    }
}
