/* Stand-in for the crash-report service behind BuglessAction: keeps each caught exception it is handed. */
package stubs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CrashService {

    public static final class Report {
        public final Throwable error;
        public final String extra;
        public final int code;

        Report(Throwable error, String extra, int code) {
            this.error = error;
            this.extra = extra;
            this.code = code;
        }
    }

    public static final List<Report> reports = new CopyOnWriteArrayList<>();

    private CrashService() {
    }

    public static void postCatchedException(Throwable error, String extra, int code) {
        reports.add(new Report(error, extra, code));
    }
}
