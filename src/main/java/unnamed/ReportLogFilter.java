/*
 * Accepts only names starting with "report.log", the prefix ReportLogger gives its timestamped log
 * files.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class ReportLogFilter implements FilenameFilter {
    final ReportLogger logger;
    ReportLogFilter(ReportLogger logger) {
        this.logger = logger;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("report.log");
    }
}
