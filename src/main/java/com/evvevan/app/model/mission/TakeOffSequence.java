/*
 * Models a plane's takeoff as a list of climb segments, each an altitude reached at a pitch angle,
 * and draws on the map where that climb would end. draw() acts only for plane vehicles: while the
 * drone's relative altitude is below LOCKED_ALT it copies the drone's last reported location and
 * heading into _takeoffPosition and _takeoffHeading, so these freeze once the plane has climbed.
 * From that position it draws a solid sector around the heading and a dashed sector around
 * _windDirection, both with a radius equal to the horizontal distance of the whole climb.
 * getPathStart and getPathEnd store neighbouring item positions, which drawTakeOff uses to link
 * the sector tip to the next item.
 */
package com.evvevan.app.model.mission;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.evvevan.app.App;
import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.mission.command.TakeoffMissionCommand;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.SphericalUtil;
import com.evvevan.app.view.map.BasicMarker;
import com.evvevan.app.view.mission.MissionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a take off sequence that is available to the user on the mission planner.
 */
public class TakeOffSequence
    implements CompositeMissionItem, NavigationMissionItem
{
    public static final int COMMAND = -3;
    /**
     * Reads in the exact order writeToParcel writes: a command count, then an altitude and pitch
     * float pair per command, then the wind direction. The current command, takeoff position and
     * neighbour positions are not parcelled and start unset.
     */
    public static final Parcelable.Creator<TakeOffSequence> CREATOR = new Parcelable.Creator<TakeOffSequence>()
    {
        public TakeOffSequence createFromParcel(Parcel p)
        {
            List<TakeoffMissionCommand> missionCommands = new ArrayList<>();
            int numCommands = p.readInt();
            for (int i = 0; i < numCommands; i++)
            {
                float altitude = p.readFloat();
                float pitch = p.readFloat();

                TakeoffMissionCommand takeoffMissionCommand = new TakeoffMissionCommand(altitude, pitch);
                missionCommands.add(takeoffMissionCommand);
            }

            float windDirection = p.readFloat();

            return new TakeOffSequence(missionCommands, windDirection);
        }

        public TakeOffSequence[] newArray(int size)
        {
            return new TakeOffSequence[size];
        }
    };
    private static final float LINE_WIDTH = 3.0f;
    private static final int FILLED_COLOR = App.Resources.getColor(R.color.evvevan_blue_50);
    private static final int Bound_COLOR = App.Resources.getColor(R.color.evvevan_blue);
    private static final int SUGGESTED_COLOR = App.Resources.getColor(R.color.evvevan_green);
    private String TAG = TakeOffSequence.class.getSimpleName();
    /**
     * The relative altitude, from UnitUtil.ftToM(10), below which draw keeps updating the takeoff
     * position and heading; above it the last captured values stay.
     */
    private float LOCKED_ALT = UnitUtil.ftToM(10);
    private List<TakeoffMissionCommand> _takeoffMissionCommands;
    private TakeoffMissionCommand _currentCommand;
    private float _windDirection;
    private BasicMarker _takeoffMarker;
    /**
     * The tip of the drawn sector on the heading line, set by drawTakeOff; it is null until a
     * sector has been drawn.
     */
    private ILatLng endOfPath;
    private ILatLng _previousItemPosition;
    /**
     * Position of the following item, set through getPathEnd; when it is non-null, drawTakeOff
     * draws a line to it from the sector tip.
     */
    private ILatLng _nextItemPosition;
    private ILatLng _takeoffPosition;
    private float _takeoffHeading;
    private UserDrone _drone;

    public TakeOffSequence(List<TakeoffMissionCommand> takeoffMissionCommands)
    {
        _takeoffMissionCommands = takeoffMissionCommands;
    }

    public TakeOffSequence(List<TakeoffMissionCommand> takeoffMissionCommands, float windDirection)
    {
        _takeoffMissionCommands = takeoffMissionCommands;
        _windDirection = windDirection;
    }

    public TakeOffSequence(TakeOffSequence that)
    {
        // Copies each command into a new list, so the copy and the original do not share them.
        this(copyCommands(that._takeoffMissionCommands), that._windDirection);
    }

    /**
     * A null command list stays null; otherwise each command is rebuilt from its altitude and
     * pitch only.
     */
    private static List<TakeoffMissionCommand> copyCommands(List<TakeoffMissionCommand> commands)
    {
        if (commands == null) return null;
        List<TakeoffMissionCommand> copy = new ArrayList<>();
        for (TakeoffMissionCommand command : commands)
        {
            copy.add(new TakeoffMissionCommand(command.getAltitude(), command.getPitch()));
        }
        return copy;
    }

    @Override
    public MissionCommand[] getCommands()
    {
        return _takeoffMissionCommands.toArray(new MissionCommand[_takeoffMissionCommands.size()]);
    }

    @Override
    public MissionCommand getCurrentCommand()
    {
        return _currentCommand;
    }

    @Override
    public void setCurrentCommand(int i)
    {
        // The previous command is unflagged first, so through this method at most one command here
        // is marked current.
        if (_currentCommand != null)
        {
            _currentCommand.setCurrent(false);
        }
        _currentCommand = _takeoffMissionCommands.get(i);
        if (_currentCommand != null)
        {
            _currentCommand.setCurrent(true);
        }
    }

    @Override
    public void clearCurrentCommand()
    {
        if (_currentCommand != null)
        {
            _currentCommand.setCurrent(false);
        }
        _currentCommand = null;
    }

    @Override
    public void draw(MapGLCanvas c, MapView mapView)
    {
        // The drone is fetched fresh on each draw. With no drone, no vehicle type or a non-plane
        // vehicle, nothing is drawn.
        _drone = DroneManager.getDrone();
        if (_drone == null) return;
        if (_drone.getVehicleType() == null) return;
        if (_drone.getVehicleType().isPlane())
        {
            // Takeoff position and heading track the drone only while it is below LOCKED_ALT; once
            // it is higher, the sector stays where the plane was last seen below that height. If
            // the drone has never been below it, _takeoffPosition stays null and nothing is drawn.
            if (_drone.getRelativeAltitude() < LOCKED_ALT)
            {
                updateTakeOffPositionAndHeading(_drone.getLastReportedLocation(), _drone.getLastReportedHeading());
            }

            if (_takeoffPosition != null)
            {
                drawTakeOff(c);
                drawSuggestedTakeOff(c);
            }
        }
    }

    @Override
    public boolean onDrag(MotionEvent down, MotionEvent current, int pointerId, MapView mapView)
    {
        // The touch handlers return false or null, so the sequence ignores drags, taps and long
        // presses on the map.
        return false;
    }

    @Override
    public void onDrop(MotionEvent up, MapView mapView)
    {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent up, MapView mapView)
    {
        return false;
    }

    @Override
    public MissionAdapter.MultiSelectItem onLongPress(MotionEvent up, MapView mapView)
    {
        return null;
    }

    @Override
    public List<MissionAdapter.MultiSelectItem> getAllMultiSelect()
    {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e, MapView mapView)
    {
        return false;
    }

    @Override
    public int size()
    {
        return _takeoffMissionCommands.size();
    }

    @Override
    public boolean isCurrent()
    {
        // The sequence counts as current whenever one of its commands has been set current and not
        // cleared.
        return _currentCommand != null;
    }


    @Override
    public MissionItem deepCopy()
    {
        return new TakeOffSequence(this);
    }

    @Override
    public Drawable getDrawable()
    {
        return null;
    }

    @Override
    public void setMarkerIndex(int index)
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(_takeoffMissionCommands.size());

        for (TakeoffMissionCommand takeoffMissionCommand : _takeoffMissionCommands)
        {
            dest.writeFloat(takeoffMissionCommand.getAltitude());
            dest.writeFloat(takeoffMissionCommand.getPitch());
        }

        dest.writeFloat(_windDirection);
    }

    private void drawTakeOff(MapGLCanvas c)
    {
        if (_takeoffMissionCommands.size() > 0)
        {
            // The three vertices lie at heading -15, heading and heading +15 degrees; vertices[1]
            // is the sector tip on the heading line.
            LatLng[] vertices = calcCircleSector(_takeoffMissionCommands, _takeoffPosition, _takeoffHeading);
            // Dashing is switched off because drawSuggestedTakeOff sets a dash on the same canvas,
            // and this sector is drawn solid.
            c.setDashOff();
            // The array holds flattened lat, lon, alt triples: the takeoff position first, then
            // the three vertices, so four points fill twelve doubles.
            double[] takeoffPoints = new double[(vertices.length + 1) * 3];
            takeoffPoints[0] = _takeoffPosition.getLatitude();
            takeoffPoints[1] = _takeoffPosition.getLongitude();
            takeoffPoints[2] = _takeoffPosition.getAltitude();
            for (int i = 0; i < vertices.length; i++)
            {
                takeoffPoints[(i + 1) * 3 + 0] = vertices[i].getLatitude();
                takeoffPoints[(i + 1) * 3 + 1] = vertices[i].getLongitude();
                takeoffPoints[(i + 1) * 3 + 2] = vertices[i].getAltitude();
            }
            c.drawGeoPolygon(takeoffPoints, FILLED_COLOR);
            c.drawGeoPolyline(takeoffPoints, true, LINE_WIDTH, Bound_COLOR);

            // A new marker is created on every draw and placed at the sector tip, which is also
            // recorded as endOfPath.
            _takeoffMarker = new BasicMarker("Takeoff at ", "", vertices[1], R.drawable.take_off_end);
            endOfPath = vertices[1];

            if (_nextItemPosition != null)
            {
                c.setDashOff();
                c.drawGeoLineSegment(vertices[1], _nextItemPosition, LINE_WIDTH, Bound_COLOR);
            }
            c.drawGeoSprite(_takeoffMarker);
        }
    }

    private void drawSuggestedTakeOff(MapGLCanvas c)
    {
        if (_takeoffMissionCommands.size() > 0)
        {
            LatLng[] vertices = calcSuggestedCircleSector(_takeoffMissionCommands, _takeoffPosition);
            // Only the outline of the wind-based sector is drawn, dashed and in the suggested
            // colour, with no fill.
            c.setDash(15, 0.5f);
            double[] takeoffPoints = new double[(vertices.length + 1) * 3];
            takeoffPoints[0] = _takeoffPosition.getLatitude();
            takeoffPoints[1] = _takeoffPosition.getLongitude();
            takeoffPoints[2] = _takeoffPosition.getAltitude();
            for (int i = 0; i < vertices.length; i++)
            {
                takeoffPoints[(i + 1) * 3 + 0] = vertices[i].getLatitude();
                takeoffPoints[(i + 1) * 3 + 1] = vertices[i].getLongitude();
                takeoffPoints[(i + 1) * 3 + 2] = vertices[i].getAltitude();
            }
            c.drawGeoPolyline(takeoffPoints, true, LINE_WIDTH, SUGGESTED_COLOR);
        }
    }

    private LatLng[] calcCircleSector(List<TakeoffMissionCommand> takeoffs, ILatLng takeoffPosition, float takeOffHeading)
    {
        double distanceToEndOfSector = distanceToTakeoffEnd(takeoffs);
        LatLng A = SphericalUtil.computeOffset(takeoffPosition,
            distanceToEndOfSector, takeOffHeading - 15);
        LatLng B = SphericalUtil.computeOffset(takeoffPosition,
            distanceToEndOfSector, takeOffHeading);
        LatLng C = SphericalUtil.computeOffset(takeoffPosition,
            distanceToEndOfSector, takeOffHeading + 15);
        LatLng[] vertices = new LatLng[]{
            A, B, C
        };
        return vertices;
    }

    /**
     * Uses the same geometry as calcCircleSector but centres it on _windDirection instead of the
     * drone's heading, so the two sectors coincide when the heading equals the wind direction.
     */
    private LatLng[] calcSuggestedCircleSector(List<TakeoffMissionCommand> takeoffs, ILatLng takeoffPosition)
    {
        double distanceToEndOfSector = distanceToTakeoffEnd(takeoffs);
        LatLng A = SphericalUtil.computeOffset(takeoffPosition,
            distanceToEndOfSector, _windDirection - 15);
        LatLng B = SphericalUtil.computeOffset(takeoffPosition,
            distanceToEndOfSector, _windDirection);
        LatLng C = SphericalUtil.computeOffset(takeoffPosition,
            distanceToEndOfSector, _windDirection + 15);
        LatLng[] vertices = new LatLng[]{
            A, B, C
        };
        return vertices;
    }

    private double distanceToTakeoffEnd(List<TakeoffMissionCommand> takeoffs)
    {
        double distanceToEndOfTakeoff = 0;
        // The climb starts at altitude 0, so the first command's altitude is its full gain.
        float previousAlt = 0;
        for (TakeoffMissionCommand takeoffMissionItem : takeoffs)
        {
            // Each command adds the horizontal run of its climb, the altitude gained divided by
            // tan(pitch). For commands (30 m, 10°) then (60 m, 15°), 30/0.176 ≈ 170 m plus
            // 30/0.268 ≈ 112 m gives about 282 m as the sector radius.
            distanceToEndOfTakeoff += (takeoffMissionItem.getAltitude() - previousAlt) / Math.tan(Math.toRadians(takeoffMissionItem.getPitch()));
            previousAlt = takeoffMissionItem.getAltitude();
        }
        return distanceToEndOfTakeoff;
    }

    private void updateTakeOffPositionAndHeading(ILatLng takeoffPosition, float takeoffHeading)
    {
        _takeoffPosition = takeoffPosition;
        _takeoffHeading = takeoffHeading;
    }

    public void setWindDirection(float windDirection)
    {
        _windDirection = windDirection;
    }


    public BoundingBox getTakeOffBounds()
    {
        // Returns null when there are no commands, no drone or no drone location. Unlike draw, it
        // uses the drone's current location and heading rather than the frozen takeoff values, and
        // it has no plane check.
        BoundingBox boundingBox = null;
        _drone = DroneManager.getDrone();
        if (_takeoffMissionCommands != null && _drone != null && _drone.hasLocation())
        {
            Blog.d(TAG, "position: " + _drone.getLastReportedLocation());
            LatLng[] takeOffArea = calcCircleSector(_takeoffMissionCommands,
                _drone.getLastReportedLocation(),
                _drone.getLastReportedHeading());

            for (LatLng latLng : takeOffArea)
            {
                if (boundingBox == null)
                {
                    // The first vertex seeds the box, and the box returned by expandTo is kept on
                    // each step.
                    boundingBox = new BoundingBox(latLng, latLng);
                }
                boundingBox = boundingBox.expandTo(latLng);
            }

            // The suggested sector's vertices are added too, so the box covers both sectors; the
            // drone position itself is not added.
            LatLng[] suggestedTakeOffArea = calcSuggestedCircleSector(_takeoffMissionCommands, _drone.getLastReportedLocation());
            for (LatLng latLng : suggestedTakeOffArea)
            {
                boundingBox = boundingBox.expandTo(latLng);
            }
        }
        return boundingBox;
    }

    @Override
    @Nullable
    public ILatLng getPathStart(ILatLng end)
    {
        // Records the previous item's end and passes it through unchanged.
        _previousItemPosition = end;
        return end;
    }

    @Override
    @Nullable
    public ILatLng getPathEnd(ILatLng start)
    {
        // When the point passed in is also a NavigationMissionItem, its getPathStart(null) result
        // is stored instead of the point itself. Either way the method returns null, giving the
        // caller no end point.
        if (start instanceof NavigationMissionItem)
        {
            _nextItemPosition = ((NavigationMissionItem) (start)).getPathStart(null);
        }
        else
        {
            _nextItemPosition = start;
        }
        return null;
    }

    @Override
    @Nullable
    public ILatLng getDroneTarget(ILatLng dronePosition)
    {
        // There is no commanded target for the drone, so null is returned for any position.
        return null;
    }

    public ILatLng getEndOfPath()
    {
        return endOfPath;
    }

    public ILatLng getNextItemPosition()
    {
        return _nextItemPosition;
    }
}
