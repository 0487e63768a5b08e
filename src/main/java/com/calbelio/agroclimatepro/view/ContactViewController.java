/*
 * Shows the contacts held in AppDelegate as a list and opens an email draft when one is tapped.
 * configureView registers the static instance, requests contacts through GetContacts and then
 * builds the rows. Each contact row stores its Contact, and the tap handler reads the address from
 * it to build a mailto link.
 */
package com.calbelio.agroclimatepro.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.get.GetContacts;
import com.calbelio.agroclimatepro.model.Contact;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.TableDataContact;
import com.calbelio.agroclimatepro.util.AppDelegate;

import java.util.ArrayList;

public class ContactViewController extends AppCompatActivity {

    Context mContext;
    ListView listView;
    AppDelegate appDelegate = AppDelegate.getInstance();
    private static ContactViewController activityInstance;

    /**
     * Alternates blank spacer rows with contact rows and ends with a blank row.
     */
    ArrayList<Item> items = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_contact);

        configureView();
    }

    public void configureView(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = this;
        setActivityInstance(this);
        changeTitle(mContext.getResources().getString(R.string.contact));
        listView = findViewById(R.id.list);

        // mContext must already be set, since it is passed to GetContacts; setupList then reads
        // the delegate's contact list.
        getData();
        setupList();
    }

    public void setupList(){
        // For n contacts this yields 2n + 1 rows, with contact i at position 2i + 1. Two contacts
        // give blank, contact 0, blank, contact 1, blank. With no contacts, only one blank row is
        // shown.
        for (int i = 0; i < appDelegate.getContacts().size(); i++) {
            items.add(new Item("", R.integer.list_item_blank));

            Contact c = appDelegate.getContacts().get(i);
            //Create item to add to list
            TableDataContact contact = new TableDataContact();
            contact.setContact(c);
            contact.setTag(i);
            // Keeps the row non-clickable so taps reach the list's item listener instead of being
            // consumed by the row.
            contact.setHideTapEffect(false);
            items.add(new Item(contact, R.integer.list_item_contact));
        }

        items.add(new Item("", R.integer.list_item_blank));

        // Every call inflates a fresh view. Contact rows fill five labels from the Contact, and
        // any other type, including the spacers, gets the blank layout.
        ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.list_item_section, R.id.main_label, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Item item = items.get(position);

                switch (item.getType()) {
                    case R.integer.list_item_contact:
                        convertView = vi.inflate(R.layout.list_item_contact, null);
                        final TableDataContact tableData = (TableDataContact) item.getItem();

                        TextView mainLabel = (TextView) convertView.findViewById(R.id.main_label);
                        TextView secondLabel = (TextView) convertView.findViewById(R.id.second_label);
                        TextView thirdLabel = (TextView) convertView.findViewById(R.id.third_label);
                        TextView fourthLabel = (TextView) convertView.findViewById(R.id.fourth_label);
                        TextView fifthLabel = (TextView) convertView.findViewById(R.id.fifth_label);

                        mainLabel.setText(tableData.getContact().getName());
                        secondLabel.setText(tableData.getContact().getPosition());
                        thirdLabel.setText(tableData.getContact().getOrganization());
                        fourthLabel.setText(tableData.getContact().getDepartment());
                        fifthLabel.setText(tableData.getContact().getEmail());

                        convertView.setClickable(tableData.getHideTapEffect());

                        break;
                    default:
                        convertView = vi.inflate(R.layout.list_item_blank, null);
                        break;
                }

                return convertView;
            }
        };

        // Assign adapter to ListView
        listView.setAdapter(adapter);
        // Spacer taps are ignored; only contact rows start an email.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Item item = items.get(position);

                if(item.getType() == R.integer.list_item_contact) {
                    TableDataContact tableData = (TableDataContact) item.getItem();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Builds a mailto address from the contact's email, a fixed URL-encoded
                    // subject and an empty body. ACTION_VIEW hands it to whichever app handles
                    // mailto links.
                    Uri data = Uri.parse("mailto:" + tableData.getContact().getEmail() + "?subject=AgroClimate%20App&body=");
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
    }

    public void getData(){
        GetContacts getContacts = new GetContacts();
        getContacts.get(mContext);
    }

    public void changeTitle(String title){
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle){
        getSupportActionBar().setSubtitle(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the up arrow handled in onOptionsItemSelected is the only action
        // bar action.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen; every item is reported as handled.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still points to this instance. A newer instance that
        // registered itself later is then not lost when an older one is destroyed.
        if (activityInstance == this) {
            setActivityInstance(null);
        }
        super.onDestroy();
    }

    /**
     * Holds the last instance that ran configureView, until onDestroy clears it.
     */
    public static ContactViewController getActivityInstance(){
        return activityInstance;
    }

    /**
     * Called with this from configureView and with null from onDestroy.
     */
    public static void setActivityInstance(ContactViewController activityInstance){
        ContactViewController.activityInstance = activityInstance;
    }
}
