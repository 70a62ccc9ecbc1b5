/*
 * Turns the drone's mission into a row of labelled progress cells and reports how far along the
 * mission the drone is. setDrone walks the mission and adds one ProgressItem per recognised
 * command or sequence type. It records which cell holds the mission's current item, then notifies
 * the RecyclerView. Binding colours each cell as done, current or pending and shades the current
 * cell by its fractional progress. That fraction comes from straight-line distance between the
 * previous cell and the current target, or, for survey cells, from the position within the
 * composite's own command list.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.mission.CompositeMissionItem;
import com.evvevan.app.model.mission.LandingSequence;
import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.model.mission.TakeOffSequence;
import com.evvevan.app.model.mission.command.LandMissionCommand;
import com.evvevan.app.model.mission.command.LocationMissionCommand;
import com.evvevan.app.model.mission.command.LoiterTimeMissionCommand;
import com.evvevan.app.model.mission.command.LoiterToAltitudeMissionCommand;
import com.evvevan.app.model.mission.command.LoiterUnlimMissionCommand;
import com.evvevan.app.model.mission.command.TakeoffMissionCommand;
import com.evvevan.app.model.mission.command.WaypointMissionCommand;
import com.evvevan.app.model.mission.survey.SurveyMissionItem;

import java.util.ArrayList;

public class ProgressItemAdapter extends RecyclerView.Adapter<ProgressItemAdapter.ProgressItemViewHolder>{
    /**
     * Drone whose position drives the distance-based progress; when it is null, non-composite
     * cells report 0 progress.
     */
    UserDrone drone;

    public ProgressItemAdapter(UserDrone drone) {
        this.drone = drone;
    }

    /**
     * Holds the child views of one inflated item_progress_item cell, looked up once in the
     * constructor.
     */
    public static class ProgressItemViewHolder extends RecyclerView.ViewHolder{
        public FrameLayout flGroup;
        public LinearLayout llText;
        public TextView tvType;
        public TextView tvNumber;
        public View vShade;

        public ProgressItemViewHolder(View v) {
            super(v);
            flGroup = (FrameLayout) v.findViewById(R.id.flGroup);
            llText = (LinearLayout) v.findViewById(R.id.llText);
            tvType = (TextView) v.findViewById(R.id.tvType);
            tvNumber = (TextView) v.findViewById(R.id.tvNumber);
            vShade = v.findViewById(R.id.vShade);
        }

        /**
         * Colours the text strip gray when completed, orange when current and blue otherwise. It
         * sizes the cell to item.width times mission_control_item_height. For example, a width-2
         * cell with a 40px item height is 80px wide, and at progress 0.25 its shade is 20px wide.
         */
        public void setUp(ProgressItem item, boolean completed, boolean currentItem, float currentItemProgress){
            tvType.setText(item.type);
            tvNumber.setText("" + item.number);

            llText.setBackgroundColor(completed?llText.getResources().getColor(R.color.evvevan_gray):(currentItem?llText.getResources().getColor(R.color.evvevan_orange):llText.getResources().getColor(R.color.evvevan_blue)));

            ViewGroup.LayoutParams params = flGroup.getLayoutParams();
            params.width = flGroup.getContext().getResources().getDimensionPixelSize(R.dimen.mission_control_item_height) * item.width;
            flGroup.setLayoutParams(params);

            // Pending cells have no shade; completed cells are fully shaded.
            if(!currentItem  && !completed){
                vShade.setVisibility(View.GONE);
            }else{
                vShade.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams shadeParams = vShade.getLayoutParams();
                shadeParams.width = completed?params.width:(int)(params.width * currentItemProgress);
                vShade.setLayoutParams(shadeParams);
            }
        }
    }

    /**
     * A fresh list is built on each setDrone call, so the list is replaced, never edited in place.
     */
    ArrayList<ProgressItem> items = new ArrayList<>();

    /**
     * Position in items of the cell for the mission's current item; stays 0 when nothing matches.
     */
    int indexOfCurrentProgressItem;

    public void setDrone(UserDrone drone) {
        this.drone = drone;
        // Items and the index are reset first, so a null drone or a missing mission leaves an
        // empty list.
        items = new ArrayList<>();
        indexOfCurrentProgressItem = 0;
        if(drone != null && drone.getMission() != null){
            for(int i = 0; i < drone.getMission().size(); i++){

                // Numbers come from items.size()+1 before adding, so cells are numbered 1, 2, 3
                // over recognised entries only. Take-off uses the drone's present latitude and
                // longitude as its location.
                if(drone.getMission().get(i) instanceof TakeoffMissionCommand || drone.getMission().get(i) instanceof TakeOffSequence){
                    items.add(new ProgressItem("Take Off", items.size() + 1,
                            drone.getLatitude(),
                            drone.getLongitude()));
                }else if(drone.getMission().get(i) instanceof LandMissionCommand){
                    items.add(new ProgressItem("Landing", items.size() + 1,
                            ((LandMissionCommand)drone.getMission().get(i)).getLatitude(),
                            ((LandMissionCommand)drone.getMission().get(i)).getLongitude()));
                }else if(drone.getMission().get(i) instanceof LoiterTimeMissionCommand){
                    // Loiter, landing-sequence and survey cells get width 2, which doubles their
                    // drawn width.
                    items.add(new ProgressItem("Loiter Time", items.size() + 1, 2,
                            ((LoiterTimeMissionCommand)drone.getMission().get(i)).getLatitude(),
                            ((LoiterTimeMissionCommand)drone.getMission().get(i)).getLongitude()));
                }else if(drone.getMission().get(i) instanceof LoiterToAltitudeMissionCommand){
                    items.add(new ProgressItem("Loiter To Altitude", items.size() + 1, 2,
                            ((LoiterToAltitudeMissionCommand)drone.getMission().get(i)).getLatitude(),
                            ((LoiterToAltitudeMissionCommand)drone.getMission().get(i)).getLongitude()));
                }else if(drone.getMission().get(i) instanceof LoiterUnlimMissionCommand){
                    items.add(new ProgressItem("Loiter Unlimited", items.size() + 1, 2,
                            ((LoiterUnlimMissionCommand)drone.getMission().get(i)).getLatitude(),
                            ((LoiterUnlimMissionCommand)drone.getMission().get(i)).getLongitude()));
                }else if(drone.getMission().get(i) instanceof WaypointMissionCommand){
                    items.add(new ProgressItem("Waypoint", items.size() + 1,
                            ((WaypointMissionCommand)drone.getMission().get(i)).getLatitude(),
                            ((WaypointMissionCommand)drone.getMission().get(i)).getLongitude()));
                }else if(drone.getMission().get(i) instanceof LandingSequence){
                    items.add(new ProgressItem("Landing", items.size() + 1, 2,
                            ((LandingSequence)drone.getMission().get(i)).getLatitude(),
                            ((LandingSequence)drone.getMission().get(i)).getLongitude()));
                }else if(drone.getMission().get(i) instanceof SurveyMissionItem){
                    // Survey cells keep the item itself and no coordinates, so their progress
                    // comes from getCustomProgress rather than from distance.
                    items.add(new ProgressItem("Survey", items.size() + 1, 2, (SurveyMissionItem)drone.getMission().get(i)));
                }

               // Matched by identity against the mission's current item. If that entry was
               // unrecognised, the index points at the last cell added before it. If no cell was
               // added yet, size()-1 is -1 and is clamped to 0.
               if(drone.getMission().get(i) == drone.getMission().getCurrentItem()){
                   indexOfCurrentProgressItem = items.size() - 1;
                   if(indexOfCurrentProgressItem < 0)
                       indexOfCurrentProgressItem = 0;
               }
            }
        }
        notifyDataSetChanged();
    }

    public int getIndexOfCurrentProgressItem(){
        return indexOfCurrentProgressItem;
    }

    @Override
    public ProgressItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent; the RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_progress_item, parent, false);
        ProgressItemViewHolder vh = new ProgressItemViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ProgressItemViewHolder holder, int position) {
        // Cells before the current index count as completed and the one at the index as current.
        // Every cell is passed the same current-item progress, but setUp only uses it for the
        // current cell.
        holder.setUp(items.get(position), position < indexOfCurrentProgressItem, position == indexOfCurrentProgressItem, getCurrentItemProgress());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getProgress(){
        // Each cell is an equal 1/n share whatever its width. For example, 4 cells at index 2 with
        // current progress 0.5 give (0.25×2 + 0.25×0.5)×100 = 62.5, cast to 62. An empty list
        // returns 0 before getCurrentItemProgress would read from it.
        return (getItemCount() < 1)?0:(int)( (
                (1f/getItemCount() * getIndexOfCurrentProgressItem()) +
                (1f/getItemCount() * getCurrentItemProgress())) * 100f);
    }

    public float getCurrentItemProgress(){
        // Requires a non-empty list, since the current index is 0 even when there are no items.
        ProgressItem currentItem = items.get(getIndexOfCurrentProgressItem());

        if(currentItem.hasCustomProgress()){
            return currentItem.getCustomProgress();
        }else if(getIndexOfCurrentProgressItem() == 0 || drone == null) {
            return 0;
        }else {
            ProgressItem lastItem = items.get(getIndexOfCurrentProgressItem() - 1);
            // Distances are Euclidean in raw latitude/longitude degrees; only their ratio matters.
            double totalDistance = Math.sqrt(
                    Math.pow((lastItem.latitude - currentItem.latitude), 2) +
                            Math.pow((lastItem.longitude - currentItem.longitude), 2)
            );
            double currentDistance = Math.sqrt(
                    Math.pow((drone.getLatitude() - currentItem.latitude), 2) +
                            Math.pow((drone.getLongitude() - currentItem.longitude), 2)
            );

            // Share of the leg already covered. For example, a leg of 10 with the drone 4 from the
            // target gives (10-4)/10 = 0.6. A drone farther away than the leg length gives a
            // negative value, which is clamped to 0.
            float percentage = (float) ((totalDistance - currentDistance) / totalDistance);

            if (percentage > 1)
                percentage = 1;
            else if (percentage < 0)
                percentage = 0;

            return percentage;
        }
    }

    /**
     * One cell: label, 1-based number, target coordinates, width in item-height units, and
     * optionally a composite item that supplies its own progress.
     */
    public static class ProgressItem {
        String type;
        int number;
        double latitude;
        double longitude;
        int width;

        CompositeMissionItem compositeMissionItem;

        public ProgressItem(String type, int number, double latitude, double longitude) {
            this.type = type;
            this.number = number;
            this.latitude = latitude;
            this.longitude = longitude;
            this.width = 1;
        }

        public ProgressItem(String type, int number, int width, double latitude, double longitude) {
            this.type = type;
            this.number = number;
            this.width = width;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Coordinates stay 0.0 here, and the composite makes hasCustomProgress true.
         */
        public ProgressItem(String type, int number, int width, CompositeMissionItem compositeMissionItem) {
            this.type = type;
            this.number = number;
            this.width = width;
            this.compositeMissionItem = compositeMissionItem;
        }

        public boolean hasCustomProgress(){
            return compositeMissionItem != null;
        }

        /**
         * Gives each LocationMissionCommand in the composite an equal share and finds the
         * composite's current command by identity. Returns 0 when there is no drone, the current
         * command is not found, is not a location command, or has no location command before it.
         */
        public float getCustomProgress(){
            MissionCommand currentCommand = compositeMissionItem.getCurrentCommand();

            UserDrone drone = DroneManager.getDrone();
            if(drone != null) {
                LocationMissionCommand lastLocationCommand = null;
                float totalLocationPoints = 0;
                MissionCommand[] commands = compositeMissionItem.getCommands();

                // Counts location commands to size each share.
                for(int i= 0; i < commands.length; i++){
                    if(commands[i] instanceof LocationMissionCommand){
                        totalLocationPoints++;
                    }
                }

                // Walks the commands in order, remembering the latest location command seen before
                // the current one as the start of the leg.
                for (int i = 0; i < commands.length; i++) {
                    if (commands[i] == currentCommand) {
                        if (lastLocationCommand != null && commands[i] instanceof LocationMissionCommand) {
                            LocationMissionCommand currentLocationCommand = (LocationMissionCommand) commands[i];
                            double totalDistance = Math.sqrt(
                                    Math.pow((lastLocationCommand.getLatitude() - currentLocationCommand.getLatitude()), 2) +
                                            Math.pow((lastLocationCommand.getLongitude() - currentLocationCommand.getLongitude()), 2)
                            );
                            double currentDistance = Math.sqrt(
                                    Math.pow((drone.getLatitude() - currentLocationCommand.getLatitude()), 2) +
                                            Math.pow((drone.getLongitude() - currentLocationCommand.getLongitude()), 2)
                            );

                            float incrementPercent =  (float) ((totalDistance - currentDistance) / totalDistance);

                            float perCommandPercent = 1f/totalLocationPoints;

                            // Uses the array index i, so any commands before the current one, of
                            // any type, each add a share. For example, 4 location commands give a
                            // share of 0.25; current at i=2 with half its leg covered gives 0.5 +
                            // 0.125 = 0.625, clamped to 0..1.
                            float progressPercent = (i * perCommandPercent) + (perCommandPercent * incrementPercent);
                            if(progressPercent > 1f) {
                                return 1;
                            } else if(progressPercent < 0){
                                return 0;
                            } else{
                                return progressPercent;
                            }
                        }
                        return 0;
                    }
                    // Updated only after the identity check, so the leg start is always a command
                    // that comes before the current one.
                    if(commands[i] instanceof LocationMissionCommand)
                        lastLocationCommand = (LocationMissionCommand) commands[i];
                }
            }
            return 0;
        }
    }
}
