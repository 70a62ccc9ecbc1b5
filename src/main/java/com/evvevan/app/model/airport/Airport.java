/*
 * Holds one airport's fixed details and position, and serves it to the map as a marker whose icon
 * depends on a selection flag and the render priority. Two airports are equal when their ids
 * match, and hashCode uses only the id. The marker's location and rotation setters do nothing, and
 * altitude and rotation are always zero.
 */
package com.evvevan.app.model.airport;

import com.evvevan.app.R;
import com.evvevan.app.model.airspace.Airspace;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.view.map.Marker;

import java.lang.ref.WeakReference;

public class Airport implements Marker
{
	public final int id;
	public final int airspaceId;
	public final String name;
	public final String telephone;	
	public final String city;
	public final String state;	
	public final String country;	
	/**
	 * Starts as a reference to null, so get() returns null until some other code assigns a new
	 * reference.
	 */
	public WeakReference<Airspace> airspace;
	public final int renderPriority;
	private final double _latitude;
	private final double _longitude;	
	
	private boolean isSelected = false;
	
    /**
     * Derived from id alone, which keeps it consistent with equals; for example, id 5 gives (5 +
     * 17) * 31 = 682.
     */
    @Override
	public int hashCode() {
    	int result = id + 17;
	    result = result * 31;
	    return result;
	}
	
    @Override
	public boolean equals(Object other) {
		if (other instanceof Airport) {
			Airport otherAirport = (Airport) other;
			if (otherAirport.id == id) {
				return true;
			} else {
				return false;
			}					
		} else {
			return false;
		}			
	}    
    
    @Override
	public String toString() 
    {    	
    	return String.format("(%s) %s, %s %s", name, city, state, country);
    }
	
	public Airport(int airportId, int airspaceId, String name, String city, String state,String country, String telephone, double latitude, double longitude, int renderPriority)
	{
		this.id = airportId;
		this.airspaceId = airspaceId;
		this.name = name;
		this.telephone = telephone;
		this.city = city;
		this.state = state;
		this.country = country;
		this.airspace = new WeakReference<Airspace>(null);
		this.renderPriority = renderPriority;
		
		_latitude = latitude;
		_longitude = longitude;
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	@Override
	public double getLatitude() {
		return _latitude;
	}

	@Override
	public double getLongitude() {
		return _longitude;
	}    

	@Override
	public double getAltitude() {
		return 0;
	}
	
	public void setSelected(boolean state)
	{
		isSelected = state;
	}

	@Override
	public int getResourceID() {
		int resourceId;
		if (isSelected) {
			resourceId = R.drawable.ic_map_airport_selected;
		} else {
			switch(renderPriority) {
				case AirportRenderPriority.CONTROLLING:
					resourceId = R.drawable.ic_map_airport;
					break;
					
				default:
					resourceId = R.drawable.ic_map_airport_small;
					break;
			}
		}
		return resourceId;			
	}

	@Override
	public void setLocation(ILatLng location) {
	}

	@Override
	public void setRotation(float rotation) {
	}

	@Override
	public float getRotation() {
		return 00;
	}

	@Override
	public String getTitle() {
		return city;
	}

	@Override
	public String getDescription() {
		return telephone;
	}

	@Override
	public boolean getState(int flag) {
		return false;
	}

	@Override
	public void setState(int flag, boolean on) {
	}
}
