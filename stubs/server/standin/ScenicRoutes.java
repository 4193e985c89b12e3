package standin;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the backend's scenic areas (search and distance from the caller) and positions on the crew map. */
final class ScenicRoutes {

    static void register(StandInServer server) {
        StandInState state = server.state;
        server.route("/api/yfapp/index/sceniclistv2", call -> {
            String search = call.text("search");
            List<StandInState.Scenic> found = new ArrayList<>();
            for (StandInState.Scenic scenic : state.scenics) {
                if (search.isEmpty() || scenic.name.contains(search) || scenic.short_name.contains(search)) {
                    scenic.distance = call.has("lat") && call.has("lng")
                            ? Math.round(distanceKm(call.decimal("lat"), call.decimal("lng"), scenic.lat, scenic.lng) * 100) / 100.0 : 0;
                    found.add(scenic);
                }
            }
            if (call.has("lat") && call.has("lng")) {
                found.sort((a, b) -> Double.compare(a.distance, b.distance));
            }
            return Data.page(found, call);
        });
        server.route("/api/yfapp/map/setlocation", call -> {
            StandInState.User user = call.has("id") ? state.userById(call.text("id")) : null;
            if (user == null) {
                throw new Fail("用户不存在");
            }
            state.positions.put(user.user_id, new double[]{call.decimal("lat"), call.decimal("lng")});
            return null;
        });
        server.route("/api/yfapp/map/getplanemapinfo", call -> {
            StandInState.Scenic scenic = state.scenic(call.require("scenic_id"));
            if (scenic == null) {
                throw new Fail("景区不存在");
            }
            double[] crew = state.crewPositions.getOrDefault(scenic.id, new double[]{scenic.lat + 0.001, scenic.lng + 0.001});
            return Data.map("lat", crew[0], "lng", crew[1]);
        });
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
