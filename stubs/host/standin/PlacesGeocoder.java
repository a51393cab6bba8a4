/*
 * Part of the phone stand-in: the phone's android.location.Geocoder under Robolectric, answering
 * from the places of stubs/places.txt (see Places).
 */
package standin;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class PlacesGeocoder {

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		// Unlike Android's Geocoder, which throws IllegalArgumentException when latitude leaves
		// -90..90 or longitude leaves -180..180, this stub checks no range.
		List<Places.Place> found = new ArrayList<Places.Place>();
		Places.Place place = Places.nearest(latitude, longitude);
		if (place != null) {
			found.add(place);
		}
		return addresses(found, maxResults);
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		return addresses(Places.named(locationName), maxResults);
	}

	private static List<Address> addresses(List<Places.Place> places, int maxResults) {
		List<Address> addresses = new ArrayList<Address>();
		for (Places.Place place : places.subList(0, Math.min(maxResults, places.size()))) {
			Address address = new Address(Locale.getDefault());
			address.setAddressLine(0, place.line);
			address.setCountryName(place.country);
			address.setLatitude(place.latitude);
			address.setLongitude(place.longitude);
			addresses.add(address);
		}
		return addresses;
	}
}
