/*
 * POSTs one answer to interact/answer-questions as a login-required request and ignores the reply.
 * writeBody builds {channel_id, questions:[{token, answer}]} from whatever setAnswer last stored,
 * so setAnswer has to run first.
 */
package unnamed;

import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerQuestionsRequest extends ApiRequest2 {
  String answer;
  String channelId;
  String token;

  public AnswerQuestionsRequest(TaskListener taskListener) {
    this(taskListener, null);
  }

  public AnswerQuestionsRequest(TaskListener taskListener, CompositeTask compositeTask) {
    super(taskListener, compositeTask);
    this.channelId = null;
    this.token = null;
    this.answer = null;
    this.request = new ApiRequest("interact/answer-questions");
    this.apiName = "answer-questions";
    this.request.setMethod("POST");
    request.setRequiresLogin(true);
    this.request.setRequiresLogin(true);
  }

  /**
   * The argument order is token, channel id, answer, which differs from the order of the field
   * declarations.
   */
  public void setAnswer(String tk, String chid, String ans) {
    this.channelId = chid;
    this.token = tk;
    this.answer = ans;
  }

  @Override
  protected void parseResponse(JSONObject json) {
  }

  @Override
  public void writeBody(OutputStream os) {
    JSONObject body = new JSONObject();
    JsonUtil.putString(body, "channel_id", this.channelId);
    JSONArray questions = new JSONArray();
    JSONObject question = new JSONObject();
    JsonUtil.putString(question, "token", this.token);
    JsonUtil.putString(question, "answer", this.answer);
    questions.put(question);
    // Only put can throw here; if it does, the body goes out without the questions array.
    try {
      body.put("questions", questions);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // getBytes() encodes with the platform default charset.
    writeBytes(os, body.toString().getBytes());
  }
}
