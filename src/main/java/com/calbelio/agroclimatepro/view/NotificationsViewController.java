/*
 * Shows the user's notifications as a list. onCreate sets up the views with the spinner visible
 * and the empty-state text hidden, then starts a GetMessages request. Its outcome arrives through
 * messagesLoaded or messagesLoadFailed, which read the list from the AppDelegate. setupList turns
 * each message into a date header row and a message row, adds a blank footer, and installs an
 * adapter that inflates a layout for each row type.
 */
package com.calbelio.agroclimatepro.view;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.get.GetMessages;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.Message;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.MessageMethods;

import java.util.ArrayList;

@SuppressWarnings("ResourceType")
public class NotificationsViewController extends AppCompatActivity {

    /**
     * Set in configureView to the latest instance and exposed through getActivityInstance.
     */
    private static NotificationsViewController activityInstance;
    DateMethods dateMethods;
    TextView centerText;
    ProgressBar progress;
    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    ListView listView;
    /**
     * Filled only by setupList, which appends and never clears it. The adapter and click handler
     * index into this same list.
     */
    ArrayList<Item> items = new ArrayList<>();
    ArrayAdapter adapter;
    MessageMethods messageMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_notifications);
        configureView();
        getData();
    }

    public void configureView(){

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = this;
        listView = (ListView) findViewById(R.id.list);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        progress.setVisibility(View.VISIBLE);
        dateMethods = new DateMethods();
        centerText = (TextView) findViewById(R.id.center_text);
        // The empty-state text is prepared now but hidden, and is shown only when the message list
        // is empty.
        centerText.setText(mContext.getResources().getString(R.string.no_recent_notifications));
        centerText.setVisibility(View.INVISIBLE);
        changeTitle(mContext.getResources().getString(R.string.notifications));
        messageMethods = new MessageMethods(mContext);
        activityInstance = this;

    }


    public void changeTitle(String title){
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle){
        getSupportActionBar().setSubtitle(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            // The up arrow closes the screen. Every other item is consumed by returning true
            // without any action.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return true;
    }

    public void messagesLoaded(){
        progress.setVisibility(View.INVISIBLE);

        // A null message list leaves the screen blank, with the spinner hidden and no text shown.
        // An empty list shows the empty-state text.
        if(appDelegate.getMessages() != null) {
            if (appDelegate.getMessages().size() == 0) {
                centerText.setVisibility(View.VISIBLE);
            } else {
                setupList();
            }
        }
    }

    public void messagesLoadFailed(){
        // Only a message is shown on failure; the spinner stays visible because it is hidden only
        // in messagesLoaded.
        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    public void setupList(){

        Message message = null;
        Item item = null;

        // Adds two rows for each message. For example, 3 messages give 6 rows plus the footer, 7
        // items in all.
        for (int i = 0; i < appDelegate.getMessages().size(); i++) {
            message = appDelegate.getMessages().get(i);

            TableData messageSection = new TableData();
            // The header shows the message date in the delegate's date-and-hour format.
            messageSection.setTitle(dateMethods.dateToString(message.getDate(), appDelegate.getDateFormatHour()));
            item = new Item(messageSection, R.integer.list_item_default_section);
            items.add(item);

            TableData tableData = new TableData();
            // The title, "field | season", is set only when the message has a field, and it then
            // also reads the field season name. Without a field the title stays null and the row
            // hides its main label.
            if(message.getField() != null) {
                tableData.setTitle(message.getField().getName() + " | " + message.getFieldSeason().getName());
            }
            tableData.setSubtitle(message.getMessage());
            tableData.setHideTapEffect(false);
            tableData.setTag(1);
            tableData.setIndex(i);
            item = new Item(tableData, R.integer.list_item_message);
            items.add(item);

        }

        // A blank footer row always ends the list, even when messages were added.
        item = new Item("", R.integer.list_item_blank); //footer
        items.add(item);

        adapter = new ArrayAdapter(mContext, R.layout.list_item_blank, R.id.main_label, items){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v;

                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Item item = items.get(position);
                // The layout is chosen by the item's type constant. Unknown types fall back to the
                // blank layout.
                switch (item.getType()) {
                    case R.integer.list_item_blank:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;
                    case R.integer.list_item_default_section:
                        v = vi.inflate(R.layout.list_item_default_section, null);
                        TableData tableDataS = (TableData)item.getItem();
                        TextView mainLabelS = (TextView) v.findViewById(R.id.main_label);
                        mainLabelS.setText(tableDataS.getTitle());
                        // A section row's clickability follows its hide-tap flag, which setupList
                        // leaves unset for headers.
                        v.setClickable(tableDataS.getHideTapEffect());
                        break;
                    case R.integer.list_item_message:
                        v = vi.inflate(R.layout.list_item_message, null);
                        TableData tableData = (TableData)item.getItem();
                        TextView mainLabel = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabel = (TextView) v.findViewById(R.id.secondary_label);

                        if(tableData.getTitle() != null){
                            mainLabel.setText(tableData.getTitle());
                        }else{
                            mainLabel.setVisibility(View.GONE);
                        }
                        secondaryLabel.setText(tableData.getSubtitle());
                        break;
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = items.get(position);
                TableData tableData;

                // Acts only on rows of type list_item_option_action, whose index selects a
                // commodity from the delegate before the variety screen opens.
                if(item.getType() == R.integer.list_item_option_action){
                    tableData = (TableData)item.getItem();
                    appDelegate.setCommoditySelected(appDelegate.getCommodities().get(tableData.getIndex()));
                    Intent intent = new Intent(mContext, SelectVarietyViewController.class);
                    mContext.startActivity(intent);
                }

            }
        });
    }

    /**
     * Starts the request; the list appears only once messagesLoaded is called.
     */
    public void getData(){
        GetMessages gm = new GetMessages();
        gm.get(mContext);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public static NotificationsViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(NotificationsViewController activityInstance) {
        NotificationsViewController.activityInstance = activityInstance;
    }

}
