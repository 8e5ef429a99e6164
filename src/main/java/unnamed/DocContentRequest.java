package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocContentRequest extends ApiRequest2 {
	private final String TAG = DocContentRequest.class.getSimpleName();


	public DocContentRequest(TaskListener responseListener) {
		this(responseListener, null);
	}

	public DocContentRequest(TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		request = new ApiRequest("contents/content");
		apiName = "doc-content";
	}

	/** parse JSON body in response to retrieve news item data */
	@Override
	protected void parseResponse(JSONObject result) {
		if (result != null) {
			// Reset before parsing, so a missing "documents" array yields an empty list rather
			// than null.
			documents = new LinkedList<NewsItem>();
			try {
				JSONArray docs = result.getJSONArray("documents");
				if (docs != null && docs.length() >= 1) {
					for (int i = 0; i < docs.length(); i++) {
						JSONObject doc = docs.getJSONObject(i);
						NewsItem news = NewsItem.parse(doc);
						if (news != null) {
							documents.add(news);
						}
					}

					// Called only when the array had at least one entry, even if every entry was
					// dropped by NewsItem.parse.
					AdUploader.upload(documents);
				}
			}
			catch (JSONException je) {
				je.printStackTrace();
			}
		}
	}

	/**
	 * set document ID to tell server what docs the client needs
	 * @param docIds - list of document IDs to be loaded
	 * @param bottomChannels - if true, asks server to return bottom channels
	 * @param related - if true, asks server to return related news items 
	 */
	public void setParams(String[] docIds, boolean bottomChannels, boolean related) {
		this.docIds = docIds;
		
		// With null docIds nothing is put, including the three flags.
		if (docIds != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < docIds.length; i++) {
				if (docIds[i] != null) {
					sb.append(docIds[i]);
					// A comma is added only when the next entry is non-null; for example,
					// {"a","b",null} gives "a,b".
					if (i < docIds.length-1 && docIds[i+1] != null) {
						sb.append(",");
					}
				}
			}
			String s = sb.toString();
			request.addParam("docid", s);
			request.addParam("bottom_channels", bottomChannels);
			request.addParam("related_docs", related);
			// Bottom comments are always requested.
			request.addParam("bottom_comments", true);
		}
	}
	
	public void setSingleDoc(String docId) {
		request.addParam("docid", docId);
		request.addParam("fields", "docid");
		request.addParam("fields", "title");
		request.addParam("fields", "summary");
		request.addParam("fields", "image");
	}

	@Override
	public void startRequest() throws CancelException, TaskFailedException {
		// Taken before super.startRequest() so the time covers the whole request.
		starttime = System.currentTimeMillis();
		super.startRequest();
	}

	LinkedList<NewsItem> documents = null;
	public LinkedList<NewsItem> getDocuments() {
		return documents;
	}

	private String[] docIds = null;
	public String[] getDocIds() {
		return docIds;
	}
	
	public void setOfflineDownload() {
		// Adds the offline flag on top of any parameters already set.
		request.addParam("offline_download", true);
	}
	
	private long starttime = 0;
}
