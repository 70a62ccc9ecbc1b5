/*
 * Shows a position as unsigned latitude and longitude text plus N/S and E/W direction labels, and
 * writes edits back through an EditPositionListener. The constructor inflates the layout and binds
 * the four views. updateViews copies the listener's signed coordinates into them, or shows dashes
 * and disables editing when no listener is set. Four TextWatchers turn each edit back into a
 * signed value, negative for S or W, and push it to the listener only when it differs.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;

import java.text.DecimalFormat;

public class EditLocationDisplayView extends LinearLayout {
    @InjectView(R.id.etLatitudeDirection) TextView etLatitudeDirection;
    @InjectView(R.id.etLatitude) EditText etLatitude;
    @InjectView(R.id.etLongitudeDirection) TextView etLongitudeDirection;
    @InjectView(R.id.etLongitude) EditText etLongitude;

    /**
     * Source and sink of the edited coordinates; while it is null the number fields are disabled
     * and the watchers never call it.
     */
    EditPositionListener editPositionListener;
    /**
     * Attaches all four watchers, then updateViews detaches them while it fills the fields from
     * the new listener and attaches them again.
     */
    public void setEditPositionListener(EditPositionListener editPositionListener) {
        this.editPositionListener = editPositionListener;
        etLatitude.addTextChangedListener(latTextWatcher);
        etLongitude.addTextChangedListener(longTextWatcher);
        etLatitudeDirection.addTextChangedListener(latDirTextWatcher);
        etLongitudeDirection.addTextChangedListener(longDirTextWatcher);
        updateViews();
    }

    public EditLocationDisplayView(Context context) {
        super(context);

        LayoutInflater li = LayoutInflater.from(context);
        li.inflate(R.layout.view_edit_location_display, this);

        // Binds the annotated fields through the generated injector; every later method
        // dereferences them.
        ButterKnife.inject(this);

        updateViews();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-reads the listener's coordinates each time the view is attached, so values changed
        // meanwhile are shown.
        updateViews();
    }

    TextWatcher latTextWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable s) {
            if(s != null) {
                try {
                    // Signs the typed digits from the direction label: anything but "N" makes the
                    // value negative, so "12.5" with "S" gives -12.5. Empty or unparseable text
                    // such as "-" throws, is printed and sends nothing.
                    double latDouble = Double.parseDouble(s.toString()) * (etLatitudeDirection.getText().toString().equals("N")?+1:-1);
                    // Calls the setter only for a changed value, so re-parsing text the listener
                    // already holds sends nothing.
                    if (editPositionListener != null && editPositionListener.getEditPositionLatitude() != latDouble) {
                        editPositionListener.setEditPositionLatitude(latDouble);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    TextWatcher latDirTextWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable s) {
            if(s != null) {
                try {
                    // Triggered by the direction label instead of the digits, so switching N to S
                    // flips the sign of the current value, e.g. 12.5 becomes -12.5.
                    double latDouble = Double.parseDouble(etLatitude.getText().toString()) * (s.toString().equals("N")?+1:-1);
                    if (editPositionListener != null && editPositionListener.getEditPositionLatitude() != latDouble) {
                        editPositionListener.setEditPositionLatitude(latDouble);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    TextWatcher longTextWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable s) {
            if(s != null) {
                try {
                    // Longitude is positive only for "E"; any other label, including "W", negates
                    // the parsed digits.
                    double longDouble = Double.parseDouble(s.toString()) * (etLongitudeDirection.getText().toString().equals("E")?+1:-1);
                    if (editPositionListener != null && editPositionListener.getEditPositionLongitude() != longDouble) {
                        editPositionListener.setEditPositionLongitude(longDouble);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    TextWatcher longDirTextWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable s) {
            if(s != null) {
                try {
                    // Re-signs the current longitude digits when the direction label changes;
                    // parse failures are printed and ignored.
                    double longDouble = Double.parseDouble(etLongitude.getText().toString()) * (s.toString().equals("E")?+1:-1);
                    if (editPositionListener != null && editPositionListener.getEditPositionLongitude() != longDouble) {
                        editPositionListener.setEditPositionLongitude(longDouble);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void updateViews() {
        if(editPositionListener != null) {
            // Detaching first keeps the setText calls below from firing the watchers and sending
            // rounded values back to the listener.
            etLatitude.removeTextChangedListener(latTextWatcher);
            etLongitude.removeTextChangedListener(longTextWatcher);
            etLatitudeDirection.removeTextChangedListener(latDirTextWatcher);
            etLongitudeDirection.removeTextChangedListener(longDirTextWatcher);
            etLatitude.setEnabled(true);
            etLongitude.setEnabled(true);
            // Shows up to six decimals without trailing zeros: 12.3456789 becomes "12.345679" and
            // 12.0 becomes "12".
            DecimalFormat df = new DecimalFormat("0.######");
            etLatitude.setText("" + df.format(Math.abs(editPositionListener.getEditPositionLatitude())));
            etLongitude.setText("" + df.format(Math.abs(editPositionListener.getEditPositionLongitude())));
            // The sign lives only in the label; a coordinate of exactly 0 shows "S" or "W" because
            // only values above 0 get "N" or "E".
            etLatitudeDirection.setText(editPositionListener.getEditPositionLatitude() > 0 ? "N" : "S");
            etLongitudeDirection.setText(editPositionListener.getEditPositionLongitude() > 0 ? "E" : "W");
            etLatitude.addTextChangedListener(latTextWatcher);
            etLongitude.addTextChangedListener(longTextWatcher);
            etLatitudeDirection.addTextChangedListener(latDirTextWatcher);
            etLongitudeDirection.addTextChangedListener(longDirTextWatcher);
        }else {
            // Only the number watchers are detached in this branch; the fields are disabled and
            // show "-" with default N and E labels.
            etLatitude.removeTextChangedListener(latTextWatcher);
            etLongitude.removeTextChangedListener(longTextWatcher);
            etLatitude.setEnabled(false);
            etLongitude.setEnabled(false);
            etLatitude.setText("-");
            etLongitude.setText("-");
            etLatitudeDirection.setText("N");
            etLongitudeDirection.setText("E");
        }
    }

    /**
     * Implemented by the owner of the edited position; the view reads signed coordinates through
     * the getters and writes them through the setters.
     */
    public interface EditPositionListener {
        public void setEditPositionLatitude(double latitude);
        public void setEditPositionLongitude(double longitude);
        public double getEditPositionLatitude();
        public double getEditPositionLongitude();
    }
}
