/*
 * Shows the terms-of-use text as one row in a ListView, under an action bar whose up arrow closes
 * the screen. onCreate sets the layout and calls configureView, which sets the title, records this
 * activity in a static field, finds the list and calls setupList. setupList wraps the text in an
 * Item and attaches an adapter that picks a row layout from the item's type. The static field is
 * cleared in onDestroy only while it still points at this instance.
 */
package com.calbelio.agroclimatepro.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.util.AppDelegate;

import java.util.ArrayList;

public class TermsViewController extends AppCompatActivity {
    private  static  TermsViewController activityInstance;
    ListView    listView;
    Context mContext;
    AppDelegate appDelegate =AppDelegate.getInstance();
    /**
     * Backing list read by getView; setupList appends to it, so each extra setupList call adds
     * another terms row.
     */
    ArrayList<Item> items =new ArrayList<Item>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_terms);
        // Must follow setContentView, since configureView looks up R.id.list in the inflated
        // layout.
        configureView();
    }

    public void configureView() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext=this;
        // This keeps the most recently configured instance until onDestroy clears it.
        activityInstance=this;
        changeTitle(mContext.getResources().getString(R.string.terms_of_use));


        // Listview Data
        listView = (ListView)findViewById(R.id.list);
        setupList();

    }

    public void setupList() {

        TableData terms=new TableData();
        terms.setTitle(mContext.getString(R.string.terms_text));
        // The integer resource ID serves as the type tag that getView switches on.
        items.add(new Item(terms, R.integer.list_item_text));

        // getView replaces the default row building, inflating a new view on every call without
        // reusing convertView.
        ArrayAdapter<Item> adapterS = new ArrayAdapter<Item>(mContext, R.layout.list_item_section, R.id.main_label, items){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v;
                LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final Item item = items.get(position);

                switch (item.getType()) {
                    case R.integer.list_item_text:
                        v = vi.inflate(R.layout.list_item_text, null);

                        final TableData tableDataS= (TableData) item.getItem();
                        TextView mainLabelS = (TextView)v.findViewById(R.id.main_label);
                        mainLabelS.setText(tableDataS.getTitle());


                        v.setClickable(tableDataS.getHideTapEffect());

                        break;

                    default:
                        // Any other type tag gets an empty row layout.
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;
                }

                return v;
            }
        };

        listView.setAdapter(adapterS);


    }

    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the menu stays empty.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (item.getItemId()) {
            // The up arrow enabled in configureView closes this screen; every selection is
            // reported handled.
            case android.R.id.home:
                finish();
                break;
            default:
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
        // Skipped when a newer instance has already replaced the field, so destroying an older one
        // does not clear it.
        if (activityInstance == this) {
            setActivityInstance(null);
        }
        super.onDestroy();
    }

    public static TermsViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(TermsViewController activityInstance) {
        TermsViewController.activityInstance = activityInstance;
    }
}
