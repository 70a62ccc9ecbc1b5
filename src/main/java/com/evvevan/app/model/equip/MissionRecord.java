/*
 * Stores one flight mission as a DBFlow row, keeping the mission as JSON text and the thumbnail as
 * JPEG bytes, each decoded on first read into a cached object that the setters keep in step. The
 * save and insert overrides stamp creation and modification times. save() also sets the modified
 * flag, while saveWithoutModification() leaves it alone, and both queue the row id for thumbnail
 * work once the row is written. Static helpers load every row and filter in memory, clear flags,
 * mirror a Site into a survey record, and purge rows soft-deleted with delete(true).
 */
package com.evvevan.app.model.equip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.VisibleForTesting;

import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.json.MissionJson;
import com.evvevan.app.model.mission.survey.SurveyMissionItem;
import com.evvevan.app.model.site.Coordinate;
import com.evvevan.app.model.site.Site;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.thumbnail.ThumbnailService;
import com.raizlabs.android.dbflow.data.Blob;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A stored mission record.
 */
public class MissionRecord extends BaseModel {
    private final static String TAG = MissionRecord.class.getSimpleName();
    /**
     * JPEG quality, on the 0 to 100 scale, that setThumbnail passes to Bitmap.compress.
     */
    private final static int THUMBNAIL_QUALITY = 70;

    public final static int CURRENT_VERSION = 1;

    public long id;

    /**
     * If this mission is flagged as new; cleared by {@link #markNewMissionsOld()}.
     */
    public boolean newSite;

    /**
     * If this mission was flagged to be deleted.
     */
    public boolean deleted;

    public String name;

    protected int version = CURRENT_VERSION;

    protected String mission;
    private Mission _cachedMission;

    public MissionType missionType;

    protected Blob thumbnailData;
    private Bitmap _cachedThumbnail;

    public Date createdTimestamp;
    public Date modifiedTimestamp;

    /**
     * The site ID associated with this record, if any.
     */
    public String siteID;

    /**
     * save() sets this to true and saveWithoutModification() leaves it unchanged. createOrUpdate
     * skips records where it is true, and markModifiedMissionsNotModified clears it.
     */
    public boolean modified;

    /**
     * Parses the JSON only on the first call and then reuses the result, so edits to the returned
     * Mission reach the stored text only after it is passed back to setMission.
     */
    public Mission getMission() {
        if (_cachedMission == null && mission != null) {
            _cachedMission = MissionJson.fromJson(mission);
        }
        return _cachedMission;
    }

    /**
     * Updates the cache and the JSON together, so getMission never disagrees with what will be
     * saved; null clears both.
     */
    public void setMission(Mission mission) {
        _cachedMission = mission;
        this.mission = mission == null ? null : MissionJson.toJson(mission);
    }

    public Bitmap getThumbnail() {
        if (_cachedThumbnail == null && thumbnailData != null) {
            _cachedThumbnail = BitmapFactory.decodeByteArray(thumbnailData.getBlob(), 0, thumbnailData.getBlob().length);

            // A failed decode leaves the cache null, so every later call decodes and warns again.
            if (_cachedThumbnail == null) {
                Blog.w(TAG, "Failed to decompress thumbnail.");
            }
        }
        return _cachedThumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // On success the given bitmap itself becomes the cache, so no decode is needed later. A
        // null bitmap or a failed compression clears both the bytes and the cache.
        if (thumbnail != null && thumbnail.compress(Bitmap.CompressFormat.JPEG, THUMBNAIL_QUALITY, out)) {
            this.thumbnailData = new Blob(out.toByteArray());
            _cachedThumbnail = thumbnail;
        } else {
            Blog.w(TAG, "Failed to compress thumbnail.");
            this.thumbnailData = null;
            _cachedThumbnail = null;
        }
    }

    public void setThumbnailData(byte[] thumbnailData) {
        this.thumbnailData = thumbnailData == null
                ? null
                : new Blob(thumbnailData);
        // Drops the cached bitmap so the next getThumbnail decodes the new bytes.
        _cachedThumbnail = null;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    @Override
    public void save() {
        // exists() is true only for a positive id with a matching row, so a new record gets its
        // creation time here and a stored one keeps it.
        if (!exists()) {
            createdTimestamp = new Date();
        }
        modifiedTimestamp = new Date();
        modified = true;
        super.save();
        // Runs after super.save(), so the id queued is the one the database assigned on insert.
        ThumbnailService.enqueueMissionRecord(id);
    }

    /**
     * Same as save() but leaves the modified flag as it is. Flag resets, soft deletes and site
     * syncs go through here.
     */
    public void saveWithoutModification() {
        if (!exists()) {
            createdTimestamp = new Date();
        }
        modifiedTimestamp = new Date();
        super.save();
        ThumbnailService.enqueueMissionRecord(id);
    }

    /**
     * Always overwrites both timestamps with now and, unlike save(), queues no thumbnail.
     */
    public void insert(boolean newSite) {
        createdTimestamp = new Date();
        modifiedTimestamp = new Date();
        this.newSite = newSite;
        super.insert();
    }

    @Override
    public void insert() {
        createdTimestamp = new Date();
        modifiedTimestamp = new Date();
        // The no-argument insert always marks the record as new; insert(false) stores it as
        // already seen.
        newSite = true;
        super.insert();
    }

    @Override
    public void update() {
        modifiedTimestamp = new Date();
        super.update();
    }

    @Override
    public String toString() {
        return "MissionRecord id=" + id
                + " name='" + name + '\''
                + " version=" + version
                + " missionType=" + missionType
                + " created=" + createdTimestamp
                + " modified=" + modifiedTimestamp
                + " mission=" + mission;
    }

    /**
     * A soft delete only sets the flag, saved without touching modified, and the row stays until
     * hardDelete(). A hard delete removes the row at once.
     */
    public void delete(boolean softly) {
        if (softly) {
            deleted = true;
            saveWithoutModification();
        } else {
            delete();
        }
    }

    public static MissionRecord selectById(long id) {
        return SQLite.select()
                .from(MissionRecord.class)
                .where(MissionRecord_Table.id.is(id))
                .querySingle();
    }

    /**
     * Get the survey missions{@link com.evvevan.app.model.mission.survey.SurveyMissionItem}
     * that are not flagged as new and that are not deleted.
     */
    public static List<MissionRecord> selectAllOldSurveys() {
        // Loads every row and filters in memory, keeping only survey records that are neither new
        // nor deleted.
        List<MissionRecord> missions = SQLite.select()
                .from(MissionRecord.class)
                .queryList();
        List<MissionRecord> oldMissions = new ArrayList<>();
        for (MissionRecord mission : missions) {
            if (mission.missionType != MissionType.SURVEY) {
                continue;
            }
            if (mission.newSite || mission.deleted) {
                continue;
            }
            oldMissions.add(mission);
        }
        return oldMissions;
    }

    /**
     * Unlike selectAllOldSurveys, this keeps new and soft-deleted surveys.
     */
    public static List<MissionRecord> getAllSurveys() {
        List<MissionRecord> missions = SQLite.select()
                .from(MissionRecord.class)
                .queryList();
        List<MissionRecord> oldMissions = new ArrayList<>();
        for (MissionRecord mission : missions) {
            if (mission.missionType != MissionType.SURVEY) {
                continue;
            }
            oldMissions.add(mission);
        }
        return oldMissions;
    }

    /**
     * Clears the new flag on all mission records without marking them as modified.
     */
    public static void markNewMissionsOld() {
        List<MissionRecord> missionRecords = SQLite.select()
                .from(MissionRecord.class)
                .queryList();
        for (MissionRecord record : missionRecords) {
            if (record.newSite) {
                record.newSite = false;
                // saveWithoutModification keeps this reset from also setting the modified flag.
                record.saveWithoutModification();
            }
        }
    }

    public static void markModifiedMissionsNotModified() {
        List<MissionRecord> missionRecords = SQLite.select()
                .from(MissionRecord.class)
                .queryList();
        for (MissionRecord record : missionRecords) {
            if (record.modified) {
                record.modified = false;
                // save() would set modified straight back to true, so the flag can only be cleared
                // through saveWithoutModification.
                record.saveWithoutModification();
            }
        }
    }

    public static MissionRecord findBySiteID(String siteID) {
        return SQLite.select()
                .from(MissionRecord.class)
                .where(MissionRecord_Table.siteID.eq(siteID))
                .querySingle();
    }

    /**
     * A missing record is created from the site. An existing one is refreshed only while modified
     * is false, so records changed through save() keep their local version.
     */
    public static void createOrUpdate(Site site) {
        MissionRecord missionRecord = MissionRecord.findBySiteID(site.id);
        if (missionRecord == null) {
            create(site);
        } else if (!missionRecord.modified) {
            update(missionRecord, site);
        }
    }

    @VisibleForTesting
    public static void create(Site site) {
        MissionRecord missionRecord = new MissionRecord();
        ArrayList<ILatLng> latLngs = coordinateToLatLng(site.coordinates);
        missionRecord.name = site.name;
        missionRecord.createdTimestamp = new Date(site.created);
        missionRecord.modifiedTimestamp = new Date();
        missionRecord.siteID = site.id;
        missionRecord.missionType = MissionType.SURVEY;
        Mission mission = new Mission();
        mission.add(new HomeMissionCommand(latLngs.get(0)));
        mission.add(new SurveyMissionItem(latLngs, site.altitude, site.overlap, site.frontalOverlap));
        missionRecord.setMission(mission);
        // insert(false) resets createdTimestamp to now, so the site's creation time is restored
        // and written again by update(), which also refreshes modifiedTimestamp.
        missionRecord.insert(false);
        missionRecord.createdTimestamp = new Date(site.created);
        missionRecord.update();
    }

    @VisibleForTesting
    public static void update(MissionRecord missionRecord, Site site) {
        missionRecord.name = site.name;
        Mission mission = missionRecord.getMission();
        ArrayList<ILatLng> latLngs = coordinateToLatLng(site.coordinates);
        SurveyMissionItem oldSurvey = (SurveyMissionItem) mission.get(mission.size() - 1);
        SurveyMissionItem newSurvey = new SurveyMissionItem(oldSurvey, latLngs);
        mission.remove(oldSurvey);
        mission.add(newSurvey);
        missionRecord.setMission(mission);
        missionRecord.saveWithoutModification();
    }

    private static ArrayList<ILatLng> coordinateToLatLng(List<Coordinate> coordinates) {
        ArrayList<ILatLng> latLngs = new ArrayList<>();
        for (Coordinate coordinate : coordinates) {
            latLngs.add(coordinate.latLng);
        }
        return latLngs;
    }

    /**
     * Hard delete deleted missions.
     */
    public static void hardDelete() {
        // Loads every row and deletes only the rows flagged by delete(true), one at a time.
        List<MissionRecord> missionRecords = SQLite.select()
                .from(MissionRecord.class)
                .queryList();
        for (MissionRecord record : missionRecords) {
            if (record.deleted) {
                record.delete();
            }
        }
    }
}
