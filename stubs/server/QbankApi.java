package server;

/**
 * Stand-in server (see StandInServer): the endpoints of the app's qbank group
 * (../shared/server-endpoints.tsv) that the running app reaches.
 */
final class QbankApi {

    private QbankApi() {
    }

    static void register(StandInServer server) {
    }
}
