package server;

/**
 * Stand-in server (see StandInServer): the question bank's records for QbankApi: the account's
 * errors, notes, collections and its history of papers.
 */
final class QbankRecords {

    private QbankRecords() {
    }

    static void register(StandInServer server, QbankPapers papers) {
    }
}
