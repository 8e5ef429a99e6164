/*
 * Runs debug-report work on the looper passed in. It dispatches on message.what: 1234 triggers a
 * send for the service, 5678 stops its worker, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellatro.lrst.util.DebugReportService;

public class DebugReportHandler extends Handler {

 final DebugReportService service;
	public DebugReportHandler(DebugReportService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(final Message message) {
	    if (message.what == 1234) {
	    	Logger2.info(DebugReportService.getTag(), "begin work");
	    	DebugReportService.triggerSend(service);
	    } else if (message.what == 5678) {
	    	Logger2.info(DebugReportService.getTag(), "stop service");
	    	DebugReportService.stopWorker(service);
	    }
	}
	
}
