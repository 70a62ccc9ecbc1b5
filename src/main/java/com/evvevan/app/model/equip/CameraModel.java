package com.evvevan.app.model.equip;

import android.graphics.PointF;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.ModelContainer;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

/**
 * DBFlow table in EquipmentDatabase with one row per camera, keyed by id. Sensor sizes and focal length are
 * in mm.
 */
@ModelContainer
@Table(database = EquipmentDatabase.class)
public class CameraModel extends BaseModel {

    private String TAG = CameraModel.class.getSimpleName();
    @PrimaryKey
    @Column
    public String id;

    @Column
    public String name;

    @Column
    public float sensorWidth;

    @Column
    public float sensorHeight;

    @Column
    public float focalLength;

    /**
     * FOV in degrees. A value of 0 or less means unset, and the getters then derive the angle from
     * sensor size and focal length.
     */
    @Column
    protected float horizontalFOV;

    @Column
    protected float verticalFOV;

    @Column
    public int imageWidth;

    @Column
    public int imageHeight;

    public CameraModel(){

    }

    public CameraModel(String id, String name, float sensorWidth, float sensorHeight, float focalLength, int imageWidth, int imageHeight)
    {
        this.id = id;
        this.name = name;
        this.sensorWidth = sensorWidth;
        this.sensorHeight = sensorHeight;
        this.focalLength = focalLength;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public CameraModel(String id, String name, float sensorWidth, float sensorHeight, float focalLength, float horizontalFOV, float verticalFOV, int imageWidth, int imageHeight){
        this(id, name, sensorWidth, sensorHeight, focalLength, imageWidth, imageHeight);
        this.horizontalFOV = horizontalFOV;
        this.verticalFOV = verticalFOV;
    }


    /**
     * Example: a 36 mm sensor width and 24 mm focal length give 2*atan(36/48) = 73.7 degrees.
     */
    public float getHorizontalFOV(){
        return this.horizontalFOV > 0 ? horizontalFOV : (float) calcAOV(this.sensorWidth, this.focalLength);
    }

    public float getVerticalFOV(){
        return this.verticalFOV> 0 ? verticalFOV : (float) calcAOV(this.sensorHeight, this.focalLength);
    }

    /**
     * Calculate the coverage area of an image taken by a camera with the values in this object.
     * @param distance The distance in a straight line to the ground.
     * @return The coverage area in meters.
     */
    public PointF getCoverageArea(float distance)
    {
        // A stored FOV takes priority. Otherwise sensor*distance/focal is used, e.g. 6.17 mm, 4.5
        // mm and 100 m give about 137 m.
        double horizontal;
        if(this.horizontalFOV > 0){
            horizontal = calculateFieldDimension(horizontalFOV, distance);
        }
        else{
            horizontal = calculateFieldDimension(this.sensorWidth, this.focalLength, distance);
        }
        double vertical;
        if(this.verticalFOV > 0){
            vertical = calculateFieldDimension(verticalFOV, distance);
        }
        else{
            vertical = calculateFieldDimension(this.sensorHeight, this.focalLength, distance);
        }
        PointF point = new PointF((float) horizontal, (float)vertical);
        return point;
    }

    @Override
    public String toString(){
        return this.name;
    }

    public String debugString()
    {
        return "CameraModel"
                + " id='" + id + "'"
                + " name='" + name + "'"
                + " sensor=" + sensorWidth + "x" + sensorHeight + "mm"
                + " focalLength=" + focalLength + "mm"
                + " image=" + imageWidth + "x" + imageHeight + "px"            ;
    }

    /**
     * Callers pass the sensor size as height and the focal length as distance; the result is the
     * full angle in degrees. A focal length of 0 gives 180.
     */
    private static double calcAOV(double height, double distance) {
        return Math.toDegrees(Math.atan(height/(2.0*distance)) * 2.0);
    }

    /**
     * Calculate the image coverage dimension in meters.
     * @param heightOfCamera The camera's sensor width or height in mm.
     * @param focalLength The focal length of the lens in mm.
     * @param distanceToTarget The distance to the object in meters.
     * @return The resulting field dimension in meters.
     */
    private static double calculateFieldDimension(double heightOfCamera, double focalLength, double distanceToTarget)
    {
        // A focal length of 0 makes the result infinite or NaN.
        return heightOfCamera*distanceToTarget/focalLength;
    }

    private static double calculateFieldDimension(double lensAngle, double distanceToTarget)
    {
        // Half of the degree-to-radian factor, so this is 2*tan(angle/2)*distance. For example, 90
        // degrees at 50 m gives 100 m.
        double degRad = 0.5 * Math.PI/180f;
        return 2 * Math.tan(degRad * lensAngle)*distanceToTarget;
    }



    public static List<CameraModel> selectAll()
    {
        List<CameraModel> cameras =
                SQLite.select()
                        .from(CameraModel.class)
                        .queryList();
        return cameras;
    }

    /**
     * Returns null when no row has this id.
     */
    public static CameraModel selectById(String id){
        return SQLite.select()
                .from(CameraModel.class)
                .where(CameraModel_Table.id.is(id))
                .querySingle();
    }


}
