package server;

/**
 * Stand-in server (see StandInServer): the endpoints of the app's start group
 * (../shared/server-endpoints.tsv) that the running app reaches.
 */
final class StartApi {

    private StartApi() {
    }

    static void register(StandInServer server) {
    }
}
