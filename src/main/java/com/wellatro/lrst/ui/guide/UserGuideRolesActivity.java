/*
 * Lets a new user pick interest roles from a fixed grid of twelve, sends the picks to the server,
 * then moves on to channel selection. onCreate fills the roles array, which the grid adapter and
 * the click listener share through public fields such as roles, selectedCount and submitButton.
 * onSelectFinish resets the retry budget and calls submitRoles, which builds the payload and runs
 * a request with submitListener. The static wrappers give that listener a way to retry or to open
 * the add-channel screen. A RESULT_OK from that screen closes this one with the same result.
 */
package com.wellatro.lrst.ui.guide;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.ChannelQaRequest;
import unnamed.Channel;
import unnamed.LogReporter;
import unnamed.Logger2;
import unnamed.RoleAdapter;
import unnamed.RoleItem;
import unnamed.RoleItemClickListener;
import unnamed.RolesTaskListener;
import unnamed.StatEvents;
import unnamed.TaskListener;
import unnamed.ToastUtils;

public class UserGuideRolesActivity extends HipuBaseActivity {
	private final static String TAG = UserGuideRolesActivity.class.getSimpleName();

	public View loadingView = null; 
	
	/**
	 * Holds exactly twelve entries, all filled by initRoles; submitRoles reads every slot, so a
	 * null entry would fail there.
	 */
	public RoleItem roles[] = new RoleItem[12];
	
	BaseAdapter adapter = new RoleAdapter(this); 
	
	GridView gridView = null;
	
	JSONObject payload = null;
	
	public Button submitButton = null;
	
	boolean isLoading = false;
	
	boolean isRetrying = false;
	
	boolean isReady = false;
	
	/**
	 * Shared with the click listener; onSelectFinish refuses to submit while it is below one.
	 */
	public int selectedCount = 0;
		
	/**
	 * Remaining submit attempts. onSelectFinish resets it to 6 and each submitRoles call
	 * decrements it, so one selection gets seven requests: calls at 6 down to 0 send, and a call
	 * at -1 gives up.
	 */
	int retryCount = 6;
	
	TaskListener submitListener = new RolesTaskListener(this);
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Runs after super so this exit animation replaces the default one for the finishing
		// activity.
		overridePendingTransition(0, R.anim.hold_right_out);
		StatEvents.reportEvent(this, "roleSelectCancel");
	}
	
	public void onBack(View v){
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so these values are already set while the base class's
		// onCreate runs; nightMode is read only after it.
		pageName = "uiRoles";
		active = false;

		super.onCreate(savedInstanceState);
		
		if ( nightMode ) {
			setContentView(R.layout.activity_user_guide_roles_night);
		}
		else {
			setContentView(R.layout.activity_user_guide_roles);
		}
		
		loadingView = findViewById(R.id.loading_item2);
		
		gridView = (GridView)findViewById(R.id.channel_gridview);
		gridView.setAdapter(adapter);
				
		submitButton = (Button)findViewById(R.id.guide_roles_sumbmit_button);
								
		DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics2();
		
		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.footer);
		
		// Screens narrower than 540 pixels get a fixed 30 pixel gap between columns.
		if(dm.widthPixels < 540){
			gridView.setHorizontalSpacing(30);
		}
		
		initRoles();
		gridView.setOnItemClickListener(new RoleItemClickListener(this));
		// A fully transparent colour, so tapping a cell draws no highlight.
		gridView.setSelector(new ColorDrawable(0x0));
		
		StatEvents.reportEvent(this,"PageSelectRole"); 

	}
	
	public void onSelectFinish(View v) {
		if (selectedCount < 1) {
			ToastUtils.showToastResId(R.string.select_role_mostone_tip, false);
		} else {
			submitButton.setEnabled(false);
			loadingView.setVisibility(View.VISIBLE);
			StatEvents.reportKeyValueEvent(this, "GuideSelectRole", "roleCount", String.valueOf(selectedCount));
			// Each new submit starts with the full retry budget, whatever earlier attempts used.
			retryCount = 6;
			submitRoles();
		}				
	}
	
	private void initRoles() {
		roles[0] = new RoleItem();
		roles[0].iconRes = R.drawable.tech;
		roles[0].name = "科技";
		roles[0].description =  "IT民工";
		
		roles[1] = new RoleItem();
		roles[1].iconRes = R.drawable.digital;
		roles[1].name = "数码";
		roles[1].description = "数码控";
		           
		roles[2] = new RoleItem();
		roles[2].iconRes = R.drawable.health;
		roles[2].name = "健康";
		roles[2].description = "养生控";

		roles[3] = new RoleItem();
		roles[3].iconRes = R.drawable.fashion; 
		roles[3].name = "时尚";
		roles[3].description = "时尚达人";
		
		roles[4] = new RoleItem();
		roles[4].iconRes = R.drawable.ent;
		roles[4].name = "娱乐";
		roles[4].description =  "娱乐";
		          
		roles[5] = new RoleItem();
		roles[5].iconRes = R.drawable.culture;
		roles[5].name = "人文";
		roles[5].description =  "人文";

		roles[6] = new RoleItem();
		roles[6].iconRes = R.drawable.auto; 
		roles[6].name = "汽车";
		roles[6].description =  "汽车迷";
				
		roles[7] = new RoleItem();
		roles[7].iconRes = R.drawable.sport;
		roles[7].name = "体育";
		roles[7].description =  "体育迷";
				
		roles[8] = new RoleItem();
		roles[8].iconRes = R.drawable.work;
		roles[8].name = "职场";
		roles[8].description =  "职场";
		          
		roles[9] = new RoleItem();
		roles[9].iconRes = R.drawable.army;
		roles[9].name = "军事";
		roles[9].description = "军事爱好者";
		          
		roles[10] = new RoleItem();
		roles[10].iconRes = R.drawable.leisure;
		roles[10].name = "休闲";
		roles[10].description = "休闲";
		
		roles[11] = new RoleItem();
		roles[11].iconRes = R.drawable.gay;
		roles[11].name = "两性";
		roles[11].description =  "情感专家";
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request code 100, the add-channel screen, closes this screen and
		// passes success back; any other result leaves it open.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void submitRoles() {
		// The budget is spent: hide the progress view and show a toast instead of sending again.
		if (retryCount < 0) {
			loadingView.setVisibility(View.GONE);
			Logger2.error(TAG, "Max retry count reached");
            ToastUtils.showToastResId(R.string.beginQA_init_failed, false);
		} else {
			retryCount--;
			
			payload = new JSONObject();
			
			JSONArray names = new JSONArray();
			// The server receives the description text of each selected role, not its name, in
			// grid order.
			for (int i = 0; i < roles.length; i++) {
				RoleItem role = roles[i];
				if (role.selected) {
					names.put(role.description);
				}
			}
			
			JSONArray ansArray = new JSONArray();
			
			try {
				payload.put("roles", names);
				// The ans array is always sent empty.
				payload.put("ans", ansArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			ChannelQaRequest request = new ChannelQaRequest(submitListener);
			request.setContent(payload);
			addListener(request);
			request.execute();
		}
	}

	// Accessors used by RolesTaskListener.
	public static void submitRoles(UserGuideRolesActivity activity) {
		activity.submitRoles();
	}

	public static void goToAddChannel(UserGuideRolesActivity activity, LinkedList<Channel> channels) {
		activity.goToAddChannel(channels);
	}

	private void goToAddChannel(LinkedList<Channel> channels) {
        LogReporter.reportAction(this, "beginQA", TAG);
		
		Intent i = new Intent(UserGuideRolesActivity.this, UserGuideAddChannelActivity.class);
		// The channel list reaches the next screen through the AccountManager singleton, set
		// before that activity starts.
		AccountManager.getInstance().pendingChannels = channels;
		// Request code 100 is the one onActivityResult checks for.
		startActivityForResult(i, 100);
		overridePendingTransition(R.anim.hold_in_right, R.anim.zoom_exit_anim);
	}
	
}
