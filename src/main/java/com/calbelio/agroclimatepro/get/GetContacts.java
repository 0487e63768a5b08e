/*
 * Fills the shared AppDelegate contact list with one fixed contact whose name, organization,
 * department, position and email all come from string resources, so they follow the device locale.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.model.Contact;
import com.calbelio.agroclimatepro.util.AppDelegate;

import java.util.ArrayList;

public class GetContacts {
    
    AppDelegate appDelegate = AppDelegate.getInstance();
    
    public void get(Context context){
        Contact firstContact = new Contact();
        firstContact.setContactId(1);
        firstContact.setName(context.getString(R.string.clyde_fraisse));
        firstContact.setOrganization(context.getString(R.string.ufl));
        firstContact.setDepartment(context.getString(R.string.abe));
        firstContact.setPosition(context.getString(R.string.fraisse_position));
        firstContact.setEmail(context.getString(R.string.fraisse_email));
        
        // Because the list is replaced before the contact is added, repeated calls still leave
        // exactly one contact.
        appDelegate.setContacts(new ArrayList<com.calbelio.agroclimatepro.model.Contact>());
        appDelegate.getContacts().add(firstContact);
    }
    
}
