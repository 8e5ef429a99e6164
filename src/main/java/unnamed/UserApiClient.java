package unnamed;

/**
 * 封装Api接口和解析，简化Api调用接口。
 */
public class UserApiClient {

    public static long TIMEOUT_MS = 61000;
    private static String APP_ID = "lrst";
    /**
     * DEVICE_ID is declared before APP_SECRET so that it is already set when the static
     * initializer below lowercases it.
     */
    private static String DEVICE_ID = DeviceUtils.getDeviceId();
    /**
     * The secret is derived once, at class load, from the lowercased device id and APP_ID. The
     * login and register calls that take no password send it in place of one.
     */
    private static String APP_SECRET = LoginTask.hashPassword(
            DEVICE_ID.toLowerCase(), APP_ID);
    /**
     * Example of the response shape: a status, a code, and a result array of news entries with
     * docid, date, title, image, source and, optionally, comment_count.
     */
    public static String SAMPLE_JSON = "{   \"status\":\"success\",   \"code\":\"0\",   \"result\":[      {         \"ctype\":\"news\",         \"docid\":\"news_2eb7c99c8b978da7425c11ad7570b89f\",         \"comment_count\":\"78\",         \"date\":\"2013-01-16 16:54:00\",         \"image\":\"http://image.techweb.com.cn/upload/2013/0116/1358326330400.jpg\",         \"source\":\"新浪\",         \"title\":\"外媒称阿里巴巴聘请投行欲IPO 融资40亿美元\"       },      {         \"ctype\":\"news\",         \"docid\":\"news_4c50bfb22b3b6d1021320e93cb1e1405\",         \"date\":\"2013-01-16 16:52:00\",         \"image\":\"http://image.techweb.com.cn/upload/2013/0116/1358326330400.jpg\",         \"source\":\"TechWeb\",         \"title\":\"金山网络CEO傅盛：安卓用户需警惕APP打包党\"      }   ]}";

    public static int defaultMode = 0;

    /**
     * Adapts a plain ResultListener so a task can report its outcome to it.
     */
    private static TaskListener toTaskListener(final ResultListener listener) {
        return new ResultListenerAdapter(listener);
    }

    /**
     * Adapts a JsonResultListener so a news request can deliver its parsed result to it.
     */
    private static TaskListener toJsonTaskListener(
            final JsonResultListener listener) {
        return new JsonResultCallback(listener);
    }

    public static String getSessionId() {
        return null;
    }

    /**
     * Sends the given type as the "type" value of a message-clear request and reports through the
     * adapted callback.
     */
    public static void updateType(final int type, ResultListener cb) {
        MessageClearRequest task = new MessageClearRequest(toTaskListener(cb));
        task.clearMessage("type", type);
        task.execute();
    }

    public static void loginWithCode(String mobile, String code, String pass,
            ResultListener cb) {
        ResetPasswordParamTask task = new ResetPasswordParamTask(
                toTaskListener(cb));
        task.addParam("username", mobile);
        task.addParam("appid", APP_ID);
        // The password goes out only after hashing with the mobile number, so the same password
        // yields different values for different numbers.
        task.addParam("password", LoginTask.hashPassword(mobile, pass));
        task.addParam("code", code);
        task.execute();
    }

    public static void loginBySecret(String mobile, ResultListener cb) {
        ResetPasswordParamTask task = new ResetPasswordParamTask(
                toTaskListener(cb));
        task.addParam("username", mobile);
        task.addParam("appid", APP_ID);
        // Device-bound login: the derived secret and the raw device id stand in for a password and
        // code.
        task.addParam("secret", APP_SECRET);
        task.addParam("deviceid", DEVICE_ID);
        task.execute();
    }

    public static void fetchNewsList(String channel, JsonResultListener cb) {
        NewsListForWidgetRequest t = new NewsListForWidgetRequest(
                toJsonTaskListener(cb));
        t.addParam("channel_id", channel);
        // Asks for items 0 through 10 of the channel.
        t.addParam("cstart", Integer.toString(0));
        t.addParam("cend", Integer.toString(10));
        t.addParam(
                "fields",
                "docid&fields=date&fields=title&fields=url&fields=image&fields=source&fields=comment_count");
        t.execute();
    }

    public static void registerWithCode(String mobile, String password,
            String code, ResultListener cb) {
        // The hash is computed once and used twice: sent as the password and handed to the login
        // callback.
        String pass = LoginTask.hashPassword(mobile, password);
        LoginResultCallback c = new LoginResultCallback(pass, cb);
        MobileLoginTask t = new MobileLoginTask(c);
        t.addParam("mobile", mobile);
        t.addParam("deviceid", DEVICE_ID);
        t.addParam("code", code);
        t.addParam("password", pass);
        t.addParam("appid", APP_ID);
        t.addParam("distribution", EventLog.getChannelName());
        t.execute();
    }

    public static void registerBySecret(String mobile, ResultListener cb) {
        // Same registration request as above, minus code, password and distribution, using the
        // device secret instead.
        MobileLoginTask t = new MobileLoginTask(toTaskListener(cb));
        t.addParam("mobile", mobile);
        t.addParam("deviceid", DEVICE_ID);
        t.addParam("appid", APP_ID);
        t.addParam("secret", APP_SECRET);
        t.execute();
    }
}
