package server;

/**
 * Stand-in server (see StandInServer): the start group's loads of the home screen, its tabs, the
 * mine page and the settings (see StartApi for accounts, exam choice and messages).
 */
final class StartHomeApi {

    private StartHomeApi() {
    }

    static void register(StandInServer server) {
    }
}
