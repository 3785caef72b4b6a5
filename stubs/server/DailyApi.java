package server;

/**
 * Stand-in server (see StandInServer): the endpoints of the app's daily group
 * (../shared/server-endpoints.tsv) that the running app reaches.
 */
final class DailyApi {

    private DailyApi() {
    }

    static void register(StandInServer server) {
    }
}
