package server;

/**
 * Stand-in server (see StandInServer): the endpoints of the app's pay group
 * (../shared/server-endpoints.tsv) that the running app reaches.
 */
final class PayApi {

    private PayApi() {
    }

    static void register(StandInServer server) {
    }
}
