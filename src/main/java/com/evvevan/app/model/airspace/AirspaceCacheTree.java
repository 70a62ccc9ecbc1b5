/*
 * Stores cached airspace entries twice: in a list for id checks and full listing, and in an RSTree
 * for bounding-box queries. add wraps each new airspace in a CacheEntry and puts it in both
 * indexes, skipping ids already present, so the two stay in step. A point query takes candidates
 * from the tree by a zero-size box at the point, then tests each candidate's bounds. The class
 * does no locking itself; AirspaceCache synchronizes on the instance.
 */
package com.evvevan.app.model.airspace;

import com.evvevan.app.model.geometry.IBounded;
import com.evvevan.app.model.geometry.IntegerBoundingBox;
import com.evvevan.app.model.geometry.RSTree;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;

import java.util.ArrayList;
import java.util.List;

public class AirspaceCacheTree 
{
	private final List<CacheEntry> _linearIndex;
	private final RSTree<CacheEntry> _spatialIndex; 
		
	private boolean contains(Airspace value)
	{
		boolean result = false;
		// Scans the whole list without stopping early, so adding m airspaces to n entries costs
		// about n × m comparisons.
		for (AirspaceCacheTree.CacheEntry entry : _linearIndex) {
			result |= entry.id == value.id;
		}
		return result;
	}
	
	public boolean add(Airspace value) 
	{
		if (!contains(value)) {
			CacheEntry entry = new CacheEntry(value);
			_spatialIndex.add(entry);
			_linearIndex.add(entry);
			return true;
		} else {
			return false;
		}	
	}
	
	/**
	 * True if at least one item was new.
	 */
	public boolean add(List<Airspace> items) 
	{
		boolean result = false;
		for (Airspace value : items) {
			result |= this.add(value);
		}
		return result;
	}
	
	public List<CacheEntry> get(ILatLng point)
	{
		List<CacheEntry> result = new ArrayList<CacheEntry>(20);
		List<CacheEntry> mightHit = _spatialIndex.get(new BoundingBox(point, point));
		for (CacheEntry poly : mightHit) { 
			// Tests the entry's bounding box only, not the airspace polygon.
			if (poly.contains(point)) result.add(poly); 
		} 	
		return result;
	}
	
	public List<CacheEntry> get(BoundingBox bounds)
	{
		return _spatialIndex.get(bounds);
	}
	
	public List<CacheEntry> get(IntegerBoundingBox bounds)
	{
		return _spatialIndex.get(bounds);
	}
	
	public List<CacheEntry> all()
	{
		// The live internal list, not a copy.
		return _linearIndex;
	}
		
	public AirspaceCacheTree()
	{
		_linearIndex = new ArrayList<CacheEntry>(50);
		_spatialIndex = new RSTree<CacheEntry>();
	}
	
	/**
	 * Either wraps a loaded Airspace or is a stub holding only an id and bounds, until setAirspace
	 * fills it in.
	 */
	public class CacheEntry implements IBounded
	{		
		public final int id;
		private final BoundingBox _bounds;
		private boolean _isStub;
		private Airspace _airspace;
		
		public CacheEntry(Airspace airspace)
		{
			_airspace = airspace;
			this.id = _airspace.id;
			_bounds = _airspace.bounds;
			_isStub = false;
		}
		
		public CacheEntry(int id, double minLongitude, double maxLongitude, double minLatitude, double maxLatitude) 
		{			
			this.id = id;	
			// Arguments are reordered into BoundingBox's north, east, south, west order, the same
			// order AirspaceCache uses.
			_bounds = new BoundingBox(maxLatitude, maxLongitude, minLatitude, minLongitude);		
			_isStub = true;			
		}
		
		public boolean contains(ILatLng point)
		{
			return _bounds.contains(point);
		}
		
		@Override
		public BoundingBox getBounds() {
			return _bounds;
		}
		
		public boolean isStub() {
			return _isStub;
		}
		
		public void setAirspace(Airspace newAirspace) { 
			// Compares references; passing the current object again leaves the stub flag as it is.
			if (newAirspace != _airspace) {
				_airspace = newAirspace;
				_isStub = false;
			}					
		}
		
		public Airspace getAirspace() {
			return _airspace; 
		} 
		
		
	}
}
