/*
 * Loads merged airspaces for the visible map area in the background and asks the map to redraw
 * when new ones arrive. Each view box given to handleBackgroundMessage is compared with the last
 * one, and the parts not yet covered are split into query boxes and pushed onto the front of a
 * shared deque. Four worker loops take boxes from that deque, query the database and add the
 * results to a set ordered by id. A worker posts the box back only when something new was added
 * and the box still touches the current view, and handleLocalMessage then invalidates the map.
 */
package com.evvevan.app.model.airspace;

import com.evvevan.app.App;
import com.evvevan.app.MapView;
import com.evvevan.app.model.database.EvvevanDb;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.TwoWayService;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.BoundingBoxDiff;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.LinkedBlockingDeque;

public class MergedAirspaceService extends TwoWayService<BoundingBox, BoundingBox>
{

    private MapView _mapView;
    /**
     * The last view box that was queued for loading; each new view is compared against it to
     * decide what to query.
     */
    private volatile BoundingBox _previous;
    BlockingDeque<BoundingBox> _workset = new LinkedBlockingDeque<BoundingBox>();
    public final ConcurrentSkipListSet<MergedAirspace> airspaces;


    public MergedAirspaceService(String name, MapView map)
    {
        super(name);

        this._mapView = map;

        final int threads = 4;
        for (int i = 0; i < threads; ++i)
        {
            App.getThreadPool().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs for the life of the pool thread. take blocks while the deque is empty,
                    // and any exception is logged so the loop keeps going.
                    while (true)
                    {
                        boolean added = false;
                        try
                        {
                            final BoundingBox query = _workset.take();
                            List<MergedAirspace> items = EvvevanDb.MergedAirspaces.findInBounds(query);

                            for (final MergedAirspace airspace : items)
                            {
                                // The set rejects an airspace whose id is already present, so
                                // added stays false when a query only finds airspaces that are
                                // already known.
                                added |= airspaces.add(airspace);
                            }

                            // A box the user has already panned away from does not trigger a
                            // redraw.
                            if (_mapView.getBoundingBox().intersects(query) && added)
                            {
                                postToLocalThread(query);
                            }
                        }
                        catch (Exception ex)
                        {
                            Blog.e("MergedAirspaceService", ex);
                        }
                    }
                }
            });
        }

        // Ordering and equality are by id alone, which is what makes repeated database results
        // count as duplicates.
        this.airspaces = new ConcurrentSkipListSet<MergedAirspace>(new Comparator<MergedAirspace>()
        {
            @Override
            public int compare(final MergedAirspace lhs, final MergedAirspace rhs)
            {
                if (lhs.id < rhs.id)
                {
                    return -1;
                }
                else if (lhs.id == rhs.id)
                {
                    return 0;
                }
                else
                {
                    return 1;
                }
            }
        });
    }


    public void setMapView(final MapView view)
    {
        this._mapView = view;
    }


    @Override
    public void handleLocalMessage(final BoundingBox message)
    {
        this._mapView.invalidate();
    }


    @Override
    public void handleBackgroundMessage(final BoundingBox message)
    {
        List<BoundingBox> queryBoxes = null;
        // With no earlier view, or one that does not overlap, the whole new view is split into
        // query boxes and becomes the reference.
        if (this._previous == null || !this._previous.intersects(message))
        {
            this._previous = message;
            queryBoxes = BoundingBox.split(this._previous, 0.75f);
        }
        // The new view reaches outside the last one (a pan, or a zoom out); only the newly
        // visible strips are split and queued.
        else if (!this._previous.contains(message))
        {
            queryBoxes = new ArrayList<BoundingBox>(20);
            final BoundingBoxDiff box = this._previous.expand(message, 0.75f);

            for (final BoundingBox expanded : box.changes)
            {
                final List<BoundingBox> boxes = BoundingBox.split(expanded, 0.75f);
                if (boxes != null)
                {
                    queryBoxes.addAll(boxes);
                }
            }

            this._previous = message;
        }

        // When the new view lies inside the previous one, queryBoxes stays null, nothing is queued
        // and _previous keeps the larger box.
        if (queryBoxes != null)
        {
            // Queries still pending from an older view stay queued behind the new ones, so
            // workers move on to the latest one first.
            for (int i = queryBoxes.size() - 1; i >= 0; --i)
            {
                // Walking the list backwards with addFirst leaves its first box at the head: boxes
                // A, B, C are queued in the order A, B, C, ahead of older entries.
                this._workset.addFirst(queryBoxes.get(i));
            }
        }
    }
}
