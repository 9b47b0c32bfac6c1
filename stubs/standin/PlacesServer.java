/*
 * Stand-in for the Places web service's nearby search, which can't be reached here: an HTTP server
 * on this machine that answers PlaceEngine's request from a data file of places (Place.Result
 * JSON), keeping those whose name holds the keyword and that lie within the radius of the
 * location. start() points the app at it through the system property where2meet.places.url.
 */
package standin;

import com.galtevex.gapi.places.Place;
import com.galtevex.where2meet.poi.PlaceEngine;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlacesServer {
    private static final double EARTH_RADIUS_METERS = 6371000;
    private final List<Place.Result> mPlaces;
    private final HttpServer mServer;

    public static PlacesServer start(String dataFile) throws IOException {
        Reader in = new FileReader(dataFile);
        PlacesServer s = new PlacesServer(Arrays.asList(new Gson().fromJson(in, Place.Result[].class)));
        in.close();
        System.setProperty(PlaceEngine.URL_PROPERTY,
                "http://127.0.0.1:" + s.mServer.getAddress().getPort());
        return s;
    }

    private PlacesServer(List<Place.Result> places) throws IOException {
        mPlaces = places;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/maps/api/place/nearbysearch/json", this::nearby);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void nearby(HttpExchange ex) throws IOException {
        Map<String, String> q = Http.query(ex.getRequestURI().getRawQuery());
        Place answer = new Place();
        answer.results = new ArrayList<Place.Result>();
        String[] loc = q.getOrDefault("location", "").split(",");
        if (loc.length != 2 || !q.containsKey("radius")) {
            answer.status = "INVALID_REQUEST";
        } else {
            double lat = Double.parseDouble(loc[0]);
            double lng = Double.parseDouble(loc[1]);
            double radius = Double.parseDouble(q.get("radius"));
            String keyword = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
            for (Place.Result p : mPlaces) {
                if (p.name.toLowerCase(Locale.ROOT).contains(keyword)
                        && distance(lat, lng, p.geometry.location.lat, p.geometry.location.lng) <= radius) {
                    answer.results.add(p);
                }
            }
            answer.status = answer.results.isEmpty() ? "ZERO_RESULTS" : "OK";
        }
        Http.send(ex, 200, "application/json", new Gson().toJson(answer));
    }

    /** Great-circle distance in meters. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
    }
}
