/*
 * Loads temporary flight restrictions for the visible map area in the background and asks the map
 * to redraw when new ones arrive. Whenever the view moves outside the last queued box,
 * handleBackgroundMessage clears the deque and queues only the latest view box. A single worker
 * loop polls that deque, queries the database with the whole box and adds the results to a set
 * ordered by id. It posts the box back only when something new was added and the box still touches
 * the current view, and handleLocalMessage then invalidates the map.
 */
package com.evvevan.app.model.airspace;

import com.evvevan.app.App;
import com.evvevan.app.MapView;
import com.evvevan.app.model.database.EvvevanDb;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.TwoWayService;
import com.evvevan.app.util.map.BoundingBox;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class TfrService extends TwoWayService<BoundingBox, BoundingBox>
{

    private MapView _mapView;
    private volatile BoundingBox _previous;
    BlockingDeque<BoundingBox> _workset = new LinkedBlockingDeque<BoundingBox>();
    public final ConcurrentSkipListSet<TemporaryFlightRestriction> flightRestrictions;


    public TfrService(String name, MapView map)
    {
        super(name);

        this._mapView = map;

        final int threads = 1;
        for (int i = 0; i < threads; ++i)
        {
            App.getThreadPool().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    while (true)
                    {
                        boolean added = false;
                        try
                        {
                            // Waits at most one second; on a timeout the result is null and the
                            // loop polls again.
                            final BoundingBox query = _workset.poll(1, TimeUnit.SECONDS);
                            if (query == null)
                            {
                                continue;
                            }

                            List<TemporaryFlightRestriction> items = EvvevanDb.Tfrs.findInBounds(query);

                            for (final TemporaryFlightRestriction airspace : items)
                            {
                                // Equal ids compare as zero, so a restriction already in the set
                                // is not added again and does not set added.
                                added |= flightRestrictions.add(airspace);
                            }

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

        this.flightRestrictions = new ConcurrentSkipListSet<TemporaryFlightRestriction>(new Comparator<TemporaryFlightRestriction>()
        {
            @Override
            public int compare(final TemporaryFlightRestriction lhs, final TemporaryFlightRestriction rhs)
            {
                return lhs.id - rhs.id;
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
        // Both branches clear older boxes and queue the whole new view without splitting it. A
        // view inside the previous one queues nothing and leaves _previous unchanged.
        if (this._previous == null || !this._previous.intersects(message))
        {
            this._previous = message;
            this._workset.clear();
            this._workset.add(this._previous);
        }
        else if (!this._previous.contains(message))
        {
            this._previous = message;
            this._workset.clear();
            this._workset.add(this._previous);
        }
    }
}
