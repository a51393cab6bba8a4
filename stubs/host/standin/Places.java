/*
 * Part of the geocoding replacements: the places of stubs/places.txt, read again on every lookup.
 * Both the reverse-geocoding web API replacement (FleetServer) and the phone's Geocoder
 * (PlacesGeocoder) answer from them.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Places {

	/** A place nearer than this to a position is its address. */
	static final double NEAR_METRES = 1000;

	static Path file = Paths.get("stubs/places.txt");

	static class Place {
		double latitude, longitude;
		String line, country;
	}

	static List<Place> read() throws IOException {
		List<Place> places = new ArrayList<Place>();
		for (String row : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String[] cells = row.split("\t");
			if (row.startsWith("#") || cells.length < 4) {
				continue;
			}
			Place place = new Place();
			place.latitude = Double.parseDouble(cells[0]);
			place.longitude = Double.parseDouble(cells[1]);
			place.line = cells[2];
			place.country = cells[3];
			places.add(place);
		}
		return places;
	}

	/** The place nearest to the position, or null when none is near. */
	static Place nearest(double latitude, double longitude) throws IOException {
		Place best = null;
		double bestMetres = NEAR_METRES;
		for (Place place : read()) {
			double metres = metres(latitude, longitude, place.latitude, place.longitude);
			if (metres < bestMetres) {
				best = place;
				bestMetres = metres;
			}
		}
		return best;
	}

	/** The places whose address line holds the text, in any case. */
	static List<Place> named(String text) throws IOException {
		List<Place> found = new ArrayList<Place>();
		for (Place place : read()) {
			// A plain substring test on the line, ignoring the country, unlike a real geocoder's
			// address search.
			if (place.line.toUpperCase(Locale.ROOT).contains(text.toUpperCase(Locale.ROOT))) {
				found.add(place);
			}
		}
		return found;
	}

	/** Great-circle distance. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
