/*
 * Holds one mission command as a raw frame id, a command number, current and auto-continue flags
 * and seven float parameters, and serves as the fallback item for command numbers that have no
 * dedicated subclass. Parceling writes the frame id, the command, two flag bytes and the parameter
 * array, and CREATOR reads them back in that order and rebuilds the object through
 * MissionItemFactory. Because of that, an unparceled item or a deepCopy comes back as whatever
 * subclass the factory picks for its command number. The map drawing and touch hooks of
 * MissionItem do nothing here: they return false, null or an empty list.
 */
package com.evvevan.app.model.mission;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

import com.evvevan.app.App;
import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.view.mission.MissionAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MAVLink mission command item representation.
 */
public class MissionCommand implements MissionItem, Parcelable {

    /**
     * Loaded once when the class initializes, so App.Resources must be ready before MissionCommand
     * is first touched; every instance that does not override getDrawable returns this same
     * object.
     */
    private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_default);
    /**
     * Anchors are fractions of the icon's width and height; (0.5, 0.5) places the icon's centre on
     * the map point.
     */
    public static final PointF ANCHOR_CENTER = new PointF(0.5f, 0.5f);
    public static final PointF ANCHOR_PIN = new PointF(0.5f, 0.8173f);
    public static final PointF DEFAULT_ANCHOR = ANCHOR_CENTER;
    public static final Frame DEFAULT_FRAME = Frame.GLOBAL;
    @SuppressWarnings("unused")
    public static final Creator<MissionCommand> CREATOR = new Creator<MissionCommand>() {
        // Read order must mirror writeToParcel exactly: frame id, command, current byte,
        // auto-continue byte, then the float array; any byte above zero decodes as true.
        @Override public MissionCommand createFromParcel(final Parcel source) {
            return MissionItemFactory.getItem(
                source.readInt(), source.readInt(), source.readByte() > 0, source.readByte() > 0, source.createFloatArray()
            );
        }
        @Override public MissionCommand[] newArray(final int size) { return new MissionCommand[size]; }
    };

    @Expose @SerializedName("frame")
    private Frame _frame;
    /**
     * Raw frame id kept beside _frame because ids without a Frame constant map to a null _frame.
     * The id is what gets parceled, copied, compared and saved.
     */
    @Expose @SerializedName("frameId")
    private int _frameId;
    /**
     * Final, so changing an item's command type means building a new object, as
     * MissionItemFactory.getItem(item, command) does.
     */
    @Expose @SerializedName("command")
    public final int command;
    @Expose @SerializedName("current")
    private boolean _current;
    @Expose @SerializedName("autoContinue")
    private boolean _autoContinue;
    /**
     * Always seven slots; the constructors copy at most seven values and leave the rest at zero,
     * so passing three floats fills param1 to param3 while passing nine drops the last two.
     */
    @Expose @SerializedName("params")
    protected final float[] _params = new float[7];
    /**
     * Written by setMarkerIndex and not read anywhere in this class.
     */
    public int _markerIndex;

    /**
     * Goes through the private setFrame(int), so an id with no Frame constant still keeps its raw
     * value while _frame stays null.
     */
    public MissionCommand(final int frame, final int command, final boolean current, final boolean autoContinue, final float ...params) {
        setFrame(frame);
        this.command = command;
        _current = current;
        _autoContinue = autoContinue;
        System.arraycopy(params, 0, _params, 0, params.length < 7 ? params.length : 7);
    }

    /**
     * setFrame(Frame) calls toInt on the argument, so this constructor needs a non-null frame.
     */
    public MissionCommand(final Frame frame, final int command, final boolean current, final boolean autoContinue, final float ...params) {
        setFrame(frame);
        this.command = command;
        _current = current;
        _autoContinue = autoContinue;
        System.arraycopy(params, 0, _params, 0, params.length < 7 ? params.length : 7);
    }

    public MissionCommand(final Frame frame, final int command, final float ...params) { this(frame, command, false, true, params); }

    public MissionCommand(final int command, final float ...params) { this(DEFAULT_FRAME, command, false, true, params); }

    @Override public Drawable getDrawable() { return DRAWABLE; }

    @Override public void setMarkerIndex(final int index) { _markerIndex = index; }

    public PointF getAnchor() { return DEFAULT_ANCHOR; }

    public Frame getFrame() { return _frame; }

    public int getFrameId() { return _frameId; }

    /**
     * Example: id 1 has no Frame constant, giving _frameId 1 and _frame null; id 3 gives
     * GLOBAL_RELATIVE_ALT.
     */
    private void setFrame(final int frameId) {
        _frameId = frameId;
        _frame = Frame.fromInt(frameId);
    }

    public void setFrame(final Frame frame) {
        _frame = frame;
        _frameId = frame.toInt();
    }

    /**
     * Indices are 1-based like the MAVLink param1 to param7 fields: getParam(1) reads _params[0],
     * and index 0 or anything above 7 throws ArrayIndexOutOfBoundsException.
     */
    public float getParam(final int index) { return _params[index - 1]; }

    /**
     * Returns the internal array itself, so writing into it changes this command.
     */
    public float[] getAllParams() { return _params; }

    public void setParam(final int index, final float value) { _params[index - 1] = value; }

    @Override public boolean isCurrent() { return _current; }

    public void setCurrent(final boolean current) { _current = current; }

    public boolean autoContinue() { return _autoContinue; }

    public void setAutoContinue(final boolean autoContinue) { _autoContinue = autoContinue; }

    @Override public String toString() {
        final StringBuilder string = new StringBuilder(getClass().getSimpleName()).append(":");
        string
            .append(" frame=").append(_frame == null ? "Null" : _frame.name()).append(" (").append(_frameId).append(")")
            .append(" command=").append(command)
            .append(" current=").append(_current)
            .append(" autoContinue=").append(_autoContinue)
        ;
        // Prints the parameters 1-based, matching getParam and setParam.
        for (int i = 0; i < _params.length; ++i) string.append(" param").append(i + 1).append("=").append(_params[i]);
        return string.toString();
    }

    @Override public int size() { return 1; }

    @Override public MissionItem deepCopy() {
        // The constructor copies the passed array into the new object's own storage, so the copy
        // does not share _params with this one.
        return MissionItemFactory.getItem(_frameId, command, _current, _autoContinue, _params);
    }

    @Override public void draw(final MapGLCanvas canvas, final MapView mapView) {
        // Left empty intentionally
    }

    @Override public boolean onDrag(final MotionEvent initEvent, final MotionEvent currentEvent, final int markerEventPointerIndex, final MapView mapView) {
        return false;
    }

    @Override public void onDrop(final MotionEvent currentEvent, final MapView mapView) {
        // Left empty intentionally
    }

    @Override public boolean onTouchEvent(final MotionEvent event, final MapView mapView) {
        return false;
    }

    @Override public boolean onSingleTapConfirmed(final MotionEvent event, final MapView mapView) {
        return false;
    }

    @Override public MissionAdapter.MultiSelectItem onLongPress(final MotionEvent event, final MapView mapView) { return null; }

    @Override public List<MissionAdapter.MultiSelectItem> getAllMultiSelect() { return new ArrayList<>(); }

    @Override public int describeContents() { return 0; }

    /**
     * Must stay in step with CREATOR; the frame id is written rather than the enum so ids without
     * a Frame constant survive the round trip.
     */
    @Override public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(_frameId);
        dest.writeInt(command);
        dest.writeByte((byte)(_current ? 1 : 0));
        dest.writeByte((byte)(_autoContinue ? 1 : 0));
        dest.writeFloatArray(_params);
    }

    @SuppressWarnings("NullableProblems")
    @Override public boolean equals(final Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a plain MissionCommand even
        // when every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        final MissionCommand that = (MissionCommand)o;
        return
            command == that.command &&
            _frameId == that._frameId &&
            _current == that._current &&
            _autoContinue == that._autoContinue &&
            Arrays.equals(_params, that._params) &&
            _frame == that._frame
        ;
    }

    /**
     * Combines the same fields that equals compares, keeping equal commands at equal hash codes.
     */
    @Override public int hashCode() {
        int result = command;
        result = 31 * result + Arrays.hashCode(_params);
        result = 31 * result + (_frame != null ? _frame.hashCode() : 0);
        result = 31 * result + _frameId;
        result = 31 * result + (_current ? 1 : 0);
        result = 31 * result + (_autoContinue ? 1 : 0);
        return result;
    }

    /**
     * Each constant pairs a MAVLink frame id with a display string that is read from resources
     * once, when the enum initializes.
     */
    public enum Frame {
        GLOBAL(0, App.Resources.getString(R.string.title_mission_item_frame_global)),
        GLOBAL_RELATIVE_ALT(3, App.Resources.getString(R.string.title_mission_item_frame_relative_alt)),
        GLOBAL_TERRAIN_ALT(10, App.Resources.getString(R.string.title_mission_item_frame_terrain_alt)),
        NA(2, App.Resources.getString(R.string.title_mission_item_frame_na)),
        ;
        /** Frames describing a global location. */
        public static final Frame[] locValues = { GLOBAL, GLOBAL_RELATIVE_ALT, GLOBAL_TERRAIN_ALT };
        private String _description;
        private int _value;

        /**
         * Returns null for any id not listed, for example 1; callers that keep the id must
         * therefore also keep the raw int.
         */
        public static Frame fromInt(final int value) {
             switch (value) {
                 case 0: return GLOBAL;
                 case 3: return GLOBAL_RELATIVE_ALT;
                 case 10: return GLOBAL_TERRAIN_ALT;
                 case 2: return NA;
                 default: return null;
             }
        }

        Frame(final int value, final String description) {
            _value = value;
            _description = description;
        }

        public int toInt() { return _value; }

        /**
         * Returns the localized description, not the constant name; MissionCommand.toString uses
         * name() instead.
         */
        @Override public String toString() { return _description; }

    }

}
