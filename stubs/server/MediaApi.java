package server;

/**
 * Stand-in server (see StandInServer): the endpoints of the app's media group
 * (../shared/server-endpoints.tsv) that the running app reaches.
 */
final class MediaApi {

    private MediaApi() {
    }

    static void register(StandInServer server) {
    }
}
