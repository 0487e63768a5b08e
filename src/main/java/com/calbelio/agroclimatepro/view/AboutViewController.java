/*
 * Shows a fixed About screen as a list built once in setupList. The list has an app description
 * row, two titled sections of organization rows with logos, and option rows for terms of use and
 * contact, separated by blank rows. Each row is an Item that pairs a data object with an integer
 * type. Both the adapter's getView and the click listener switch on that type to choose a layout
 * and an action. Taps on the app or organization rows open the stored URL through ACTION_VIEW,
 * while the option rows start TermsViewController or ContactViewController.
 */
package com.calbelio.agroclimatepro.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.TableDataAbout;
import com.calbelio.agroclimatepro.model.TableDataOrganization;
import com.calbelio.agroclimatepro.util.AppDelegate;

import java.util.ArrayList;

/**
 * The theme must supply a support action bar, because configureView, changeTitle and
 * changeSubtitle dereference getSupportActionBar() directly.
 */
public class AboutViewController extends AppCompatActivity {

    /**
     * Set on each configureView and cleared in onDestroy, unless a newer instance has replaced it.
     */
    private static AboutViewController activityInstance;

    Context mContext;

    AppDelegate appDelegate = AppDelegate.getInstance();

    ListView listView;
    /**
     * Rows in display order. getView and onItemClick both index this list by the position they are
     * given, so its order is the on-screen order.
     */
    ArrayList<Item> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_about);
        configureView();
    }

    /**
     * Order matters here. mContext must be assigned before changeTitle and setupList read it, and
     * listView must be found before setupList attaches the adapter.
     */
    public void configureView() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;
        AboutViewController.setActivityInstance(this);
        changeTitle(mContext.getResources().getString(R.string.about));
        listView = (ListView) findViewById(R.id.list);
        setupList();
    }

    /**
     * Appends 14 rows to items without clearing the list first, so it must run only once per
     * instance; a second call would show every row twice. The rows are: about, realization header,
     * three organizations, weather data sources header, three organizations, blank, terms, blank,
     * contact, blank.
     */
    public void setupList(){

        // add app description
        TableDataAbout tableAbout = new TableDataAbout();
        tableAbout.setTitle(mContext.getString(R.string.app_name));
        tableAbout.setDescription(mContext.getString(R.string.app_description));
        tableAbout.setWebsite(mContext.getString(R.string.agroclimate_website));
        tableAbout.setUrl(mContext.getString(R.string.agroclimate_website_url));

        // Stored with TableDataAbout.type, but getView and onItemClick handle this row under
        // R.integer.list_item_about. The two must be equal for the row to get its layout and open
        // its URL; otherwise it renders through the blank default.
        items.add(new Item(tableAbout, TableDataAbout.type));

        // add app realization
        TableData tableData0 = new TableData();
        tableData0.setTitle(mContext.getString(R.string.section_realization));

        // Section headers use the resource identifier R.integer.list_item_default_section itself
        // as the type tag, not the integer value stored in that resource.
        items.add(new Item(tableData0, R.integer.list_item_default_section));

        TableDataOrganization tableOrganization0 = new TableDataOrganization();
        tableOrganization0.setOrganizationId(2);
        tableOrganization0.setTitle(mContext.getString(R.string.nass));
        tableOrganization0.setWebsite(mContext.getString(R.string.nass_website));
        tableOrganization0.setUrl(mContext.getString(R.string.nass_website_url));
        // decodeResource yields null when the resource cannot be decoded as a bitmap, and getView
        // then hides the image view for that row.
        tableOrganization0.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.nass_logo));

        // As with the about row, this type must equal R.integer.list_item_organization for getView
        // and onItemClick to treat the row as an organization.
        items.add(new Item(tableOrganization0, TableDataOrganization.type));

        TableDataOrganization tableOrganization1 = new TableDataOrganization();
        tableOrganization1.setOrganizationId(3);
        tableOrganization1.setTitle(mContext.getString(R.string.uf));
        tableOrganization1.setWebsite(mContext.getString(R.string.uf_website));
        tableOrganization1.setUrl(mContext.getString(R.string.uf_website_url));
        tableOrganization1.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.uf_logo));

        items.add(new Item(tableOrganization1, TableDataOrganization.type));

        TableDataOrganization tableOrganization2 = new TableDataOrganization();
        tableOrganization2.setOrganizationId(4);
        tableOrganization2.setTitle(mContext.getString(R.string.agroclimate));
        tableOrganization2.setWebsite(mContext.getString(R.string.agroclimate_website));
        tableOrganization2.setUrl(mContext.getString(R.string.agroclimate_website_url));
        tableOrganization2.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.agroclimate_logo));

        items.add(new Item(tableOrganization2, TableDataOrganization.type));

        // add weather data source
        TableData tableData1 = new TableData();
        tableData1.setTitle(mContext.getString(R.string.section_weather_data_sources));

        items.add(new Item(tableData1, R.integer.list_item_default_section));

        TableDataOrganization tableOrganization5 = new TableDataOrganization();
        tableOrganization5.setOrganizationId(5);
        tableOrganization5.setTitle(mContext.getString(R.string.awdn));
        tableOrganization5.setWebsite(mContext.getString(R.string.awdn_website));
        tableOrganization5.setUrl(mContext.getString(R.string.awdn_website_url));
        tableOrganization5.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.awdn_logo));

        items.add(new Item(tableOrganization5, TableDataOrganization.type));

        TableDataOrganization tableOrganization6 = new TableDataOrganization();
        tableOrganization6.setOrganizationId(6);
        tableOrganization6.setTitle(mContext.getString(R.string.fawn));
        tableOrganization6.setWebsite(mContext.getString(R.string.fawn_website));
        tableOrganization6.setUrl(mContext.getString(R.string.fawn_website_url));
        tableOrganization6.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.fawn_logo));

        items.add(new Item(tableOrganization6, TableDataOrganization.type));

        TableDataOrganization tableOrganization7 = new TableDataOrganization();
        tableOrganization7.setOrganizationId(7);
        tableOrganization7.setTitle(mContext.getString(R.string.nws));
        tableOrganization7.setWebsite(mContext.getString(R.string.nws_website));
        tableOrganization7.setUrl(mContext.getString(R.string.nws_website_url));
        tableOrganization7.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.nws_logo));

        items.add(new Item(tableOrganization7, TableDataOrganization.type));

        // add option to open terms of use
        items.add(new Item("", R.integer.list_item_blank));

        TableData setting0 = new TableData();
        setting0.setTitle(mContext.getResources().getString(R.string.terms_of_use));
        // false makes getView call setClickable(false) on this row. That lets taps reach the
        // list's OnItemClickListener; a clickable row view would consume the touch itself.
        setting0.setHideTapEffect(false);
        // onItemClick uses the tag, not the title, to pick the screen to open.
        setting0.setTag(0);
        items.add(new Item(setting0, R.integer.list_item_option_action));

        items.add(new Item("", R.integer.list_item_blank));

        // add option to contact
        TableData setting1 = new TableData();
        setting1.setTitle(mContext.getResources().getString(R.string.contact));
        setting1.setHideTapEffect(false);
        setting1.setTag(1);
        items.add(new Item(setting1, R.integer.list_item_option_action));

        items.add(new Item("", R.integer.list_item_blank));

        ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.list_item_section, R.id.main_label,  items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                Item item = items.get(position);
                View v;

                switch (item.getType()) {

                    case R.integer.list_item_default_section:

                        v = vi.inflate(R.layout.list_item_default_section, null);
                        TableData tableDataS = (TableData) item.getItem();
                        TextView mainLabelS = (TextView) v.findViewById(R.id.main_label);
                        mainLabelS.setText(tableDataS.getTitle());
                        // A header is made clickable when getHideTapEffect() is true, which keeps
                        // the list from highlighting it or reporting clicks on it.
                        v.setClickable(tableDataS.getHideTapEffect());

                        break;

                    case R.integer.list_item_about:
                        v = vi.inflate(R.layout.list_item_about, null);
                        TableDataAbout about = (TableDataAbout) item.getItem();
                        TextView titleAbout = (TextView) v.findViewById(R.id.text1);
                        TextView descriptionAbout = (TextView) v.findViewById(R.id.text2);
                        TextView websiteAbout = (TextView) v.findViewById(R.id.text3);
                        titleAbout.setText(about.getTitle());
                        descriptionAbout.setText(about.getDescription());
                        websiteAbout.setText(about.getWebsite());
                        break;

                    case R.integer.list_item_organization:
                        v = vi.inflate(R.layout.list_item_organization, null);
                        TableDataOrganization organization = (TableDataOrganization) item.getItem();
                        TextView titleOrg = (TextView) v.findViewById(R.id.text1);
                        TextView subtitleOrg = (TextView) v.findViewById(R.id.text2);
                        ImageView imageOrg = (ImageView) v.findViewById(R.id.image);
                        titleOrg.setText(organization.getTitle());
                        subtitleOrg.setText(organization.getWebsite());
                        // An organization without a logo collapses the image view with GONE, so
                        // the text takes the whole row.
                        if(organization.getImage() == null) {
                            imageOrg.setVisibility(View.GONE);
                        } else {
                            imageOrg.setImageBitmap(organization.getImage());
                        }
                        break;

                    case R.integer.list_item_blank:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;


                    case R.integer.list_item_option_action:
                        v = vi.inflate(R.layout.list_item_option_action, null);
                        TableData tableDataOa = (TableData) item.getItem();
                        TextView editTextOa = (TextView) v.findViewById(R.id.main_label);
                        editTextOa.setText(tableDataOa.getTitle());
                        v.setClickable(tableDataOa.getHideTapEffect());
                        break;

                    // An Item whose type matches none of the cases renders as a blank row instead
                    // of failing.
                    default:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;
                }

                return v;
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                Item item = items.get(position);

                // options: terms of use or contact
                if(item.getType() == R.integer.list_item_option_action) {

                    TableData tableData = (TableData) item.getItem();

                    // Only tag 0 is tested, so every other tag, such as the contact row's 1, opens
                    // the contact screen.
                    switch (tableData.getTag()){
                        case 0:

                            Intent intent = new Intent(mContext, TermsViewController.class);
                            mContext.startActivity(intent);
                            break;

                        default:

                            Intent intentC = new Intent(mContext, ContactViewController.class);
                            mContext.startActivity(intentC);
                            break;
                    }
                }

                if(item.getType() == R.integer.list_item_about) {

                    TableDataAbout tableData = (TableDataAbout) item.getItem();

                    // ACTION_VIEW with the stored URL lets the system choose an installed app to
                    // open the address.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(tableData.getUrl()));
                    startActivity(intent);
                }

                if(item.getType() == R.integer.list_item_organization) {

                    TableDataOrganization tableData = (TableDataOrganization) item.getItem();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(tableData.getUrl()));
                    startActivity(intent);
                }
            }
        });
    }

    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle){
        getSupportActionBar().setSubtitle(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button enabled in configureView closes this screen with finish(). Every item
        // returns true, so no selection is passed on to the superclass.
        switch(item.getItemId()){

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
        if (activityInstance == this) {
            setActivityInstance(null);
        }
        super.onDestroy();
    }

    /**
     * Returns null before any instance has run configureView, and after the current instance has
     * been destroyed.
     */
    public static AboutViewController getActivityInstance() {
        return activityInstance;
    }

    /**
     * Overwrites the static reference without any check; configureView passes this, and onDestroy
     * passes null.
     */
    public static void setActivityInstance(AboutViewController activityInstance) {
        AboutViewController.activityInstance = activityInstance;
    }
}
