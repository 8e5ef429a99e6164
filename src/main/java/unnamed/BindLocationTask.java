/*
 * Posts the caller-set locationJson string as the raw body of a user/binding-location request and
 * ignores the reply.
 */
package unnamed;

import java.io.OutputStream;

import org.json.JSONObject;

public class BindLocationTask extends ApiRequest2 {
    /**
     * Must be assigned before the body is written, because writeBody calls getBytes on it directly
     * and a null value would throw there.
     */
    String locationJson = null;

    public BindLocationTask(TaskListener listener){
        this(listener, null);
    }

    public BindLocationTask(TaskListener taskListener, CompositeTask compositeTask){
        super(taskListener, compositeTask);
        apiName = "binding-location";
        request = new ApiRequest("user/binding-location");
        request.setMethod("POST");
        hasBody = true;
    }

    @Override
    protected void writeBody(OutputStream os)
    {
        writeBytes(os, locationJson.getBytes());
    }

    @Override
    protected void parseResponse(JSONObject json){
    }
}
