/*
 * Lets the user read, search and change the drone's parameters through ParameterManager, showing
 * results in a list, a search box and two text views. The read and singleRead buttons and the item
 * dialog's Fix Value button each set the static _state before or after sending a request.
 * onParameterRead, which ParameterManager calls for each parameter it receives, uses that state to
 * decide how to show the result. Listeners are registered in onStart and removed in onStop, so
 * callbacks arrive only while the activity is started. The connect menu item toggles the drone
 * connection, and onDroneEvent keeps that item's title and icon in step with it.
 */
package com.evvevan.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.Parameter;
import com.evvevan.app.model.drone.ParameterManager;
import com.evvevan.app.model.drone.Parameter_ArrayAdapter;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.util.Blog;

public class ParameterActivity extends AppCompatActivity implements DroneEventBus.Listener, ParameterManager.Listener {

    private static final String TAG = ParameterActivity.class.getSimpleName();
    private MenuItem _connectAction;
    private ProgressBar _progressBar;

    //List view
    private TextView output;
    private ListView outputList;
    private EditText inputSearch;
    /**
     * Stays null until a full list has been read. The WRITE branch of onParameterRead can use it
     * safely because writes start only from an item of the list built in READ_LIST.
     */
    private Parameter_ArrayAdapter _parameterArrayAdapter;

    //Single Parameter
    private EditText getInput_Value;
    /**
     * A new field is created on each singleRead call, so it is null until the first one; the
     * READ_SINGLE branch checks for that.
     */
    private EditText getInputNameForReadSingle;
    private TextView singleOutput;

    //Write parameter
    private EditText input_parameterID;
    private EditText input_parameterValue;

    //Find Current state
    private static State _state = State.IDLE;
    /**
     * read, singleRead and the Fix Value handler set READ_LIST, READ_SINGLE and WRITE. IDLE is
     * only the starting value and has no branch in onParameterRead, so parameters that arrive
     * before any request are ignored. Because _state is static, all instances share it and it
     * survives the activity being recreated.
     */
    private enum State {
        READ_LIST,
        READ_SINGLE,
        WRITE,
        IDLE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parameter);
        output = (TextView) findViewById(R.id.parameter_output);
        outputList = (ListView) findViewById(R.id.List_parameter_output);
        singleOutput = (TextView) findViewById(R.id.parameter_single_output);
        // A placeholder, so the WRITE check in onParameterRead never sees null before any dialog
        // has opened. Each item click replaces it with the dialog's own field.
        getInput_Value = new EditText(this);
        _progressBar = (ProgressBar)findViewById(R.id.parameter_progressBar);
        inputSearch = (EditText)findViewById(R.id.parameter_searchBox);

    }

    @Override
    protected void onStart() {
        super.onStart();
        DroneEventBus.addConnectionListener(this);
        // Paired with the removals in onStop so that callbacks, which touch views, reach this
        // activity only while it is started.
        ParameterManager.setListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DroneEventBus.removeConnectionListener(this);
        ParameterManager.removeListener(this);
    }


    //Gets called when a parameter is received from the drone.
    @Override
    public void onParameterRead(final Parameter parameter) {


        // A null parameter is reported the same way whatever the current state is.
        if(parameter != null){
            switch (_state){
                //Entered after calling singleRead()
                case READ_SINGLE:
                    //Does nothing if the user has pressed "Find" without entering a parameter name
                    if(getInputNameForReadSingle != null && getInputNameForReadSingle.getText().length() != 0) singleOutput.setText("Name: " + parameter.get_parameterID() + "Value: " + parameter.get_parameterValue());
                    break;
                case WRITE:
                    //Does nothing if the user has pressed "Fix Value" without entering a value for the parameter
                    if(getInput_Value.getText().length() != 0) {
                        singleOutput.setText("Parameter value has been changed \nName: " + parameter.get_parameterID() + " Value: " + String.valueOf(parameter.get_parameterValue()));
                        // Redraws the list from its adapter after a successful write is confirmed.
                        _parameterArrayAdapter.notifyDataSetChanged();
                    }
                    break;
                //Entered from the read() method
                //The UI is updated once the list of parameters are complete.
                case READ_LIST:
                        //If this is true, the parameterList inside ParameterManager has finished retrieving all parameters from the drone.
                        if(ParameterManager.parameterList.size() == parameter.count){
                            Blog.d(TAG, "parameterList: " + ParameterManager.parameterList.size());
                            for(Parameter pa : ParameterManager.parameterList){
                                Blog.d(TAG, pa.get_parameterID() + " " + pa.get_parameterValue());
                            }
                            // The adapter is given the manager's shared list, with no copy made
                            // here, and a new adapter is built each time a list read completes.
                            _parameterArrayAdapter = new Parameter_ArrayAdapter(this, ParameterManager.parameterList);
                            outputList.setAdapter(_parameterArrayAdapter);
                            _progressBar.setVisibility(View.INVISIBLE);
                            // The count is taken from the list view, so it reflects what the
                            // adapter currently holds; for example, 350 entries give
                            // "350parameters".
                            Integer count = outputList.getCount();
                            output.setText(count.toString() + "parameters");
                            //When the user enter some text in the searchbox, this is performed
                            inputSearch.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Android's Filter runs asynchronously. Setting the adapter
                                    // again makes the list show the filtered contents.
                                    _parameterArrayAdapter.getFilter().filter(s);
                                    outputList.setAdapter(_parameterArrayAdapter);
                                }
                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });

                            outputList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ParameterActivity.this);
                                    // Each dialog gets a new EditText, stored in the field so that
                                    // the WRITE branch of onParameterRead can later check whether
                                    // a value was entered.
                                    getInput_Value = new EditText(ParameterActivity.this);
                                    //Isolates the parameter name and its value to this @method
                                    final TextView name = (TextView) view.findViewById(R.id.item_name);
                                    // name and value come from the clicked row's own views, so
                                    // they match what that row shows, including after a search has
                                    // filtered the list.
                                    TextView value = (TextView) view.findViewById(R.id.item_value);

                                    //Show a separate dialog with the parameter name and its value
                                    builder.setMessage("Parameter Name: " + name.getText().toString() + "\nParameter Value: ");
                                    //Sets the text inside the alertDialog to the value of the chosen parameter in the listView
                                    getInput_Value.setText(value.getText().toString());
                                    builder.setView(getInput_Value);
                                    builder.setCancelable(true);
                                    // These no-op listeners exist only so the dialog creates the
                                    // buttons; the real positive handler is attached after show().
                                    builder.setPositiveButton("Fix Value", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    final AlertDialog dialog = builder.create();
                                    dialog.show();

                                    // getButton returns the button only after show(). Replacing
                                    // its listener stops the dialog from closing by itself, so it
                                    // stays open on empty or invalid input and closes only after a
                                    // write is sent.
                                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // When the drone is not connected, only the message
                                            // changes and the dialog stays open.
                                            if(DroneManager.getDrone() != null && DroneManager.getDrone().isConnected()){
                                                //Does nothing if the user has pressed "Fix Value" without entering a value for the parameter
                                                if (getInput_Value.getText().length() != 0) {
                                                    // The entry must parse as a float, such as "2.5".
                                                    // Other text leaves the dialog open.
                                                    float x;
                                                    try {
                                                        x = Float.valueOf(getInput_Value.getText().toString());
                                                    } catch (NumberFormatException e) {
                                                        getInput_Value.setError("Not a valid number");
                                                        return;
                                                    }
                                                    ParameterManager.writerParameters(name.getText().toString(), x);
                                                    // _state becomes WRITE only after the write request
                                                    // is sent. The next parameter delivered to
                                                    // onParameterRead is then shown as the changed
                                                    // value.
                                                    _state = State.WRITE;
                                                    dialog.dismiss();
                                                }
                                            }else{
                                                output.setText("Not connected to drone.");
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        break;
            }
        }else{
            // Reached for any state when the manager delivers null.
            output.setText("No parameter was found");
        }
    }

    @Override
    public void onError(String msg) {
        // Errors are shown in the same text view as the parameter count, replacing it.
        output.setText("Error: " + msg);

    }
    //This method is ran when the read button is clicked.
    public void read(View view){
        if(DroneManager.getDrone() != null && DroneManager.getDrone().isConnected()){
            ParameterManager.readParameters();
            _progressBar.setVisibility(View.VISIBLE);
        }else{
            output.setText("Not connected to drone.");
        }
        // The state is set even when the drone is not connected, so a parameter that arrives later
        // is still treated as part of a list read.
        _state = State.READ_LIST;
    }


    /**
     * Opens a name prompt. Find sends readSingleParameter and closes the prompt, while an empty
     * name leaves it open. As in read, READ_SINGLE is set whether or not a drone is connected.
     */
    public void singleRead(View view){
        if(DroneManager.getDrone() != null && DroneManager.getDrone().isConnected()){
            getInputNameForReadSingle = new EditText(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please enter a parameter name");
            builder.setView(getInputNameForReadSingle);
            builder.setCancelable(true);
            builder.setPositiveButton("Find", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();

            // Overridden after show() for the same reason as in the item dialog, so an empty name
            // does not close the prompt.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(getInputNameForReadSingle.getText().toString().length() != 0){
                        ParameterManager.readSingleParameter(getInputNameForReadSingle.getText().toString());
                        dialog.dismiss();
                    }
                }
            });
        }else{
            output.setText("Not connected to drone.");
        }
        _state = State.READ_SINGLE;
    }

    /**
     * This method checks hasConnection, whereas read, singleRead and the write handler check
     * isConnected before sending requests.
     */
    public void connect(MenuItem item) {
        //If connected to the drone
        if (DroneManager.getDrone() != null && DroneManager.getDrone().hasConnection())
            //Disconnect
            DroneManager.disconnect();
        else
            //Connect
            DroneManager.connect();
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        // _connectAction is assigned in onCreateOptionsMenu. Events before that are skipped, since
        // the menu syncs itself when it is created.
        if(_connectAction == null) return;
        // The event type is ignored. The title and icon depend only on whether the drone currently
        // has a connection.
        if(drone != null && drone.hasConnection()) {
            _connectAction.setTitle(R.string.action_disconnect);
            _connectAction.setIcon(R.drawable.ic_action_disconnect);
        } else {
            _connectAction.setTitle(R.string.action_connect);
            _connectAction.setIcon(R.drawable.ic_action_connect);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.parameter, menu);
        this._connectAction = menu.findItem(R.id.action_connect);
        // Called directly so the new menu item matches the present connection at once, without
        // waiting for the next event.
        this.onDroneEvent(DroneManager.getDrone(), DroneEventBus.Event.CONNECTION);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
