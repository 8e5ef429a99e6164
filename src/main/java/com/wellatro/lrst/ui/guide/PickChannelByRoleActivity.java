/*
 * Presents a guided screen where the user picks news channels grouped by role, one role page at a
 * time, and then subscribes the ones that are new to them. onCreate looks up the views and starts
 * the role request. showRoles and switchRole are reached through their static accessors: showRoles
 * builds the first page, role image and background, and switchRole blocks overlapping transitions
 * with mInAnimation. Each transition runs the page slide, the role image swing (when that image is
 * shown) and the background cross-fade together, each over 500 ms. Each Channel's selected flag
 * holds the selection state and drives the caption, the confirm button, the back confirmation and
 * the final subscription in onRoleFinish.
 */
package com.wellatro.lrst.ui.guide;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AccountManager;
import unnamed.RoleTheme;
import unnamed.NewsCacheStore;
import unnamed.StatEvents;
import unnamed.PickChannelSwipingListener;
import unnamed.FadeOutEndListener;
import unnamed.FadeInEndListener;
import unnamed.RoleChannelClickListener;
import unnamed.RoleSubmitCallback;
import unnamed.BackConfirmListener;
import unnamed.PrevRoleClickListener;
import unnamed.NextRoleClickListener;
import unnamed.DelayedInitRunnable;
import unnamed.RoleLoadCallback;
import unnamed.SlideOutEndListener;
import unnamed.SlideInEndListener;
import unnamed.ImageSwapStartListener;
import unnamed.ImageSwapEndListener;
import unnamed.ChannelGridAdapter;
import unnamed.RequestManager;
import unnamed.ConfirmDialogBuilder;
import unnamed.LoadingDialog;
import unnamed.SocialRoleChannelRequest;
import unnamed.CategoryItem;
import unnamed.Channel;

public class PickChannelByRoleActivity extends HipuBaseActivity {
   private static final String TAG = PickChannelByRoleActivity.class.getSimpleName();
   /**
    * Role list with their channels; null until assigned through setRoles, and most methods here
    * dereference it without a check.
    */
   private List<CategoryItem> mRoles;
   private LoadingDialog mLoadingDialog;
   /**
    * Screen size and density are read once when the activity object is created, not on each
    * layout.
    */
   private int mScreenWidth = HipuApplication.getInstance().getDisplayMetrics2().widthPixels;
   private int mScreenHeight = HipuApplication.getInstance().getDisplayMetrics2().heightPixels;
   private float mDensity = HipuApplication.getInstance().getDisplayMetrics2().density;
   /**
    * Intrinsic height of the background drawable, read in onCreate; half of it is the role image's
    * bottom margin and a quarter of it is the vertical travel of the image swing.
    */
   private int mImageHeight;
   /**
    * Position in mRoles of the page on screen; advanceRole keeps it within 0 to size minus one by
    * wrapping.
    */
   private int mCurrentIndex = 0;
   /**
    * True while a role transition runs; only switchRole sets it and only setInAnimation can clear
    * it, so extra switch requests are dropped until then.
    */
   private boolean mInAnimation;
   private View mPageView;
   private GridView mChannelGrid;
   /**
    * Null when addRoleImage finds the image too tall to fit, and animateRoleImage then does
    * nothing.
    */
   private ImageView mRoleImage;
   private ImageView mBackgroundImage;
   private RelativeLayout mRootLayout;
   private TextView mTitleText;
   private View mPrevButton;
   private View mNextButton;
   private TextView mConfirmButton;
   private TextView mPageIndicator;
   /**
    * One shared listener instance, attached to the first page's grid in addPageView and exposed
    * through getOnItemClickListener.
    */
   private AdapterView.OnItemClickListener mOnItemClickListener = new RoleChannelClickListener(this);

   public static void launch(Activity activity) {
      // A null or finishing caller is ignored, so no activity is started from a dead context.
      if(activity != null && !activity.isFinishing()) {
         activity.startActivity(new Intent(activity, PickChannelByRoleActivity.class));
         activity.overridePendingTransition(0, 2130968595);
      }
   }

   /**
    * Writes a caption of a prefix string followed by the comma-separated names of the role's
    * selected channels, tinted with the role's theme colour. With channels A and C selected and B
    * not, the text is the prefix, then "A, C".
    */
   private void showSelectedChannels(View pageView, CategoryItem role) {
      TextView selectedText = (TextView)pageView.findViewById(2131231341);
      StringBuilder builder = new StringBuilder();
      builder.append(this.getString(2131296725));
      Iterator channelIterator = role.channels.iterator();

      boolean hasSelected = false;
      while(channelIterator.hasNext()) {
         Channel channel = (Channel)channelIterator.next();
         if(channel.selected) {
            // The separator goes before every name except the first selected one, so no leading or
            // trailing comma appears.
            if(hasSelected) {
               builder.append(", ").append(channel.name);
            } else {
               builder.append(channel.name);
            }
            hasSelected = true;
         }
      }

      // With nothing selected the prefix is removed too, leaving the caption empty rather than
      // showing a bare prefix.
      if(!hasSelected) {
         builder.delete(0, builder.length());
      }

      selectedText.setText(builder.toString());
      RoleTheme theme = RoleTheme.fromName(role.name);
      selectedText.setTextColor(this.getResources().getColor(theme.colorRes));
   }

   private void switchRole(boolean forward) {
      // A request that arrives while a transition is still running is ignored rather than queued.
      if(!this.mInAnimation) {
         this.mInAnimation = true;
         this.slideToRole(forward);
      }
   }

   private void setBackgroundImage(int resId) {
      this.mBackgroundImage.setImageResource(resId);
   }

   /**
    * Swings the current role image off one side while a new image with resId swings in from the
    * other side. For a 1080 px wide screen and a 200 px wide drawable, the travel is 540 + 300 =
    * 840 px, which carries the image fully past the screen edge.
    */
   private void animateRoleImage(int resId, boolean forward) {
      if(this.mRoleImage != null) {
         AnimationSet outSet = new AnimationSet(true);
         TranslateAnimation outTranslate;
         RotateAnimation outRotate;
         // Going forward the old image leaves to the left tilting by -22.5 degrees; going back it
         // leaves to the right tilting by 11.25 degrees.
         if(forward) {
            outTranslate = new TranslateAnimation(0.0F, (float)(-(this.mScreenWidth / 2 + this.mRoleImage.getDrawable().getIntrinsicWidth() * 3 / 2)), 0.0F, (float)(this.mImageHeight / 4));
            outRotate = new RotateAnimation(0.0F, -22.5F);
         } else {
            outTranslate = new TranslateAnimation(0.0F, (float)(this.mScreenWidth / 2 + this.mRoleImage.getDrawable().getIntrinsicWidth() * 3 / 2), 0.0F, (float)(this.mImageHeight / 4));
            outRotate = new RotateAnimation(0.0F, 11.25F);
         }

         outSet.addAnimation(outTranslate);
         outSet.addAnimation(outRotate);
         outSet.setDuration(500L);
         outSet.setInterpolator(new DecelerateInterpolator(1.0F));
         outSet.setAnimationListener(new ImageSwapStartListener(this));
         this.mRoleImage.startAnimation(outSet);
         // The incoming image gets the same placement and bottom margin as addRoleImage, so it
         // ends exactly where the old image started.
         ImageView newImage = new ImageView(this);
         newImage.setImageResource(resId);
         newImage.setClickable(false);
         newImage.setBackgroundColor(0);
         android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
         params.addRule(14);
         params.addRule(12);
         params.setMargins(0, 0, 0, this.mImageHeight / 2);
         this.mRootLayout.addView(newImage, params);
         AnimationSet inSet = new AnimationSet(true);
         if(forward) {
            // The start offset uses the new drawable's own width, and the incoming image enters
            // from the side opposite to where the old one left.
            TranslateAnimation inTranslate = new TranslateAnimation((float)(this.mScreenWidth / 2 + newImage.getDrawable().getIntrinsicWidth() * 3 / 2), 0.0F, (float)(this.mImageHeight / 4), 0.0F);
            RotateAnimation inRotate = new RotateAnimation(22.5F, 0.0F);
            inSet.addAnimation(inTranslate);
            inSet.addAnimation(inRotate);
         } else {
            TranslateAnimation inTranslate = new TranslateAnimation((float)(-(this.mScreenWidth / 2 + newImage.getDrawable().getIntrinsicWidth() * 3 / 2)), 0.0F, (float)(this.mImageHeight / 4), 0.0F);
            RotateAnimation inRotate = new RotateAnimation(-22.5F, 0.0F);
            inSet.addAnimation(inTranslate);
            inSet.addAnimation(inRotate);
         }

         inSet.setDuration(500L);
         inSet.setInterpolator(new DecelerateInterpolator(1.0F));
         // Fill-after keeps the incoming image at its end position once the animation stops; the
         // end listener receives this view.
         inSet.setFillAfter(true);
         inSet.setAnimationListener(new ImageSwapEndListener(this, newImage));
         newImage.startAnimation(inSet);
      }

   }

   /**
    * Cross-fades to a new background by adding a second image under the current one and running
    * opposite alpha animations of equal length.
    */
   private void fadeBackground(int resId) {
      AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
      fadeOut.setDuration(500L);
      fadeOut.setAnimationListener(new FadeOutEndListener(this));
      this.mBackgroundImage.startAnimation(fadeOut);
      android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)this.mBackgroundImage.getLayoutParams();
      ImageView newBackground = new ImageView(this);
      newBackground.setScaleType(ImageView.ScaleType.FIT_XY);
      newBackground.setImageResource(resId);
      // Index 0 puts the new background behind every other child, and it reuses the old
      // background's layout params so both cover the same area.
      this.mRootLayout.addView(newBackground, 0, params);
      AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
      fadeIn.setDuration(500L);
      fadeIn.setFillAfter(true);
      fadeIn.setAnimationListener(new FadeInEndListener(this, newBackground));
      newBackground.startAnimation(fadeIn);
   }

   /**
    * advanceRole runs first, so the theme, grid and caption below all belong to the role being
    * shown next.
    */
   private void slideToRole(boolean forward) {
      final CategoryItem role = this.advanceRole(forward);
      RoleTheme theme = RoleTheme.fromName(role.name);
      // The page also drops slightly while sliding; at density 3.0 the offset is 45 px.
      int offsetY = (int)(15.0F * this.mDensity);
      TranslateAnimation slideOut;
      if(forward) {
         slideOut = new TranslateAnimation(0.0F, (float)(-this.mScreenWidth), 0.0F, (float)offsetY);
      } else {
         slideOut = new TranslateAnimation(0.0F, (float)this.mScreenWidth, 0.0F, (float)offsetY);
      }

      slideOut.setDuration(500L);
      slideOut.setInterpolator(new DecelerateInterpolator(1.0F));
      // The old page stays attached while it slides out; the out and in listeners receive it
      // together with the new page.
      final View oldPage = this.mPageView;
      slideOut.setAnimationListener(new SlideOutEndListener(this, oldPage));
      oldPage.startAnimation(slideOut);
      // The new page is sized explicitly to screen width and 234 dp so it matches the first page's
      // size while it is off screen.
      final View newPage = LayoutInflater.from(this).inflate(2130903372, this.mRootLayout, false);
      android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)newPage.getLayoutParams();
      params.addRule(10);
      params.width = this.mScreenWidth;
      params.height = (int)(234.0F * this.mDensity);
      this.mRootLayout.addView(newPage, params);
      GridView grid = (GridView)newPage.findViewById(2131231342);
      // A role without a channel list gets an empty page with no adapter and no caption update.
      if(role.channels != null) {
         grid.setAdapter(new ChannelGridAdapter(this, role.channels, theme.colorRes));
         this.showSelectedChannels(newPage, role);
      }

      TranslateAnimation slideIn;
      if(forward) {
         slideIn = new TranslateAnimation((float)this.mScreenWidth, 0.0F, (float)offsetY, 0.0F);
      } else {
         slideIn = new TranslateAnimation((float)(-this.mScreenWidth), 0.0F, (float)offsetY, 0.0F);
      }

      slideIn.setDuration(500L);
      slideIn.setInterpolator(new DecelerateInterpolator(1.0F));
      slideIn.setFillAfter(true);
      slideIn.setAnimationListener(new SlideInEndListener(this, oldPage, newPage));
      newPage.startAnimation(slideIn);
      this.animateRoleImage(theme.roleImageRes, forward);
      this.fadeBackground(theme.backgroundRes);
   }

   /**
    * Returns true only when the list is non-empty and every role has a non-empty name and at least
    * 8 channels; a single role with 7 channels makes the whole list invalid.
    */
   private boolean isRoleDataValid() {
      boolean valid;
      if(this.mRoles != null && !this.mRoles.isEmpty()) {
         Iterator roleIterator = this.mRoles.iterator();

         while(true) {
            if(!roleIterator.hasNext()) {
               valid = true;
               break;
            }

            CategoryItem role = (CategoryItem)roleIterator.next();
            if(TextUtils.isEmpty(role.name) || role.channels == null || role.channels.size() < 8) {
               valid = false;
               break;
            }
         }
      } else {
         valid = false;
      }

      return valid;
   }

   /**
    * Counts selected channels across all roles, 0 when no roles are loaded; it reads each role's
    * channel list without a null check.
    */
   private int countSelectedChannels() {
      int count = 0;
      if(this.mRoles != null) {
         Iterator roleIterator = this.mRoles.iterator();

         while(roleIterator.hasNext()) {
            Iterator channelIterator = ((CategoryItem)roleIterator.next()).channels.iterator();

            while(channelIterator.hasNext()) {
               Channel channel = (Channel)channelIterator.next();
               if(channel.selected) {
                  ++count;
               }
            }
         }
      }

      return count;
   }

   /**
    * Moves the index one step with wrap-around. With 7 roles, forward from 6 goes to 7 and wraps
    * to 0, and back from 0 goes to -1 and wraps to 6. The list must be non-empty.
    */
   private CategoryItem advanceRole(boolean forward) {
      int index;
      if(forward) {
         index = this.mCurrentIndex + 1;
         this.mCurrentIndex = index;
         if(index >= this.mRoles.size()) {
            this.mCurrentIndex = 0;
         }
      } else {
         index = this.mCurrentIndex - 1;
         this.mCurrentIndex = index;
         if(index < 0) {
            this.mCurrentIndex = this.mRoles.size() - 1;
         }
      }

      return this.mRoles.get(this.mCurrentIndex);
   }

   /**
    * Builds the first role page, anchored at the top and 234 dp tall, and records it and its grid
    * in the fields that later transitions replace.
    */
   private void addPageView(int colorRes) {
      this.mPageView = LayoutInflater.from(this).inflate(2130903372, this.mRootLayout, false);
      android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)this.mPageView.getLayoutParams();
      params.addRule(10);
      params.width = -1;
      params.height = (int)(234.0F * this.mDensity);
      this.mRootLayout.addView(this.mPageView, params);
      this.mChannelGrid = (GridView)this.mPageView.findViewById(2131231342);
      // The adapter is set only when the index is within range, but the caption lookup below
      // assumes it is.
      if(this.mRoles != null && this.mCurrentIndex < this.mRoles.size()) {
         ChannelGridAdapter adapter = new ChannelGridAdapter(this, this.mRoles.get(this.mCurrentIndex).channels, colorRes);
         this.mChannelGrid.setAdapter(adapter);
      }

      // Only this first grid gets the item click listener here.
      this.mChannelGrid.setOnItemClickListener(this.mOnItemClickListener);
      this.showSelectedChannels(this.mPageView, this.mRoles.get(this.mCurrentIndex));
   }

   /**
    * Places the role image centred at the bottom, raised by half the background height, unless it
    * would reach into the top 277 dp. At density 3.0 on a 1920 px screen, the limit is 1920 - 831
    * = 1089 px. With a 400 px margin, a 700 px tall image needs 1100 px and is dropped.
    */
   private void addRoleImage(int resId) {
      this.mRoleImage = new ImageView(this);
      this.mRoleImage.setClickable(false);
      this.mRoleImage.setImageResource(resId);
      this.mRoleImage.setBackgroundColor(0);
      android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
      params.addRule(14);
      params.addRule(12);
      int bottomMargin = this.mImageHeight / 2;
      params.setMargins(0, 0, 0, bottomMargin);
      int reservedHeight = (int)(277.0F * this.mDensity);
      if(bottomMargin + this.mRoleImage.getDrawable().getIntrinsicHeight() > this.mScreenHeight - reservedHeight) {
         // Clearing the field turns off the image swing for the rest of the screen's life, because
         // animateRoleImage checks it.
         this.mRoleImage = null;
      } else {
         this.mRootLayout.addView(this.mRoleImage, params);
      }

   }

   // Starts on the last role once the role data has been loaded.
   private void showRoles() {
      // With 7 roles the index starts at 6, so the indicator reads 7/7.
      this.mCurrentIndex = this.mRoles.size() - 1;
      RoleTheme theme = RoleTheme.fromName(this.mRoles.get(this.mCurrentIndex).name);
      this.addRoleImage(theme.roleImageRes);
      this.setBackgroundImage(theme.backgroundRes);
      this.addPageView(theme.colorRes);
      this.updateConfirmButton();
      this.mPageIndicator.setText(this.mCurrentIndex + 1 + "/7");
      this.mPrevButton.setOnClickListener(new PrevRoleClickListener(this));
      this.mNextButton.setOnClickListener(new NextRoleClickListener(this));
      // The delayed runnable is posted on the root layout, so it runs on the UI thread 500 ms
      // after the first page is built.
      this.mRootLayout.postDelayed(new DelayedInitRunnable(this), 500L);
   }

   private void loadRoles() {
      (new SocialRoleChannelRequest(new RoleLoadCallback(this))).execute();
      this.showLoading();
   }

   private void showLoading() {
      // Dismissing any earlier dialog first means at most one loading dialog is held in
      // mLoadingDialog.
      this.dismissLoading();

      try {
         this.mLoadingDialog = new LoadingDialog(this, 2131361813);
         this.mLoadingDialog.show();
      } catch (WindowManager.BadTokenException e) {
         e.printStackTrace();
      }

   }

   private void dismissLoading() {
      if(this.mLoadingDialog != null) {
         this.mLoadingDialog.dismiss();
         // The field is cleared so later calls, including the one in onDestroy, do not dismiss the
         // same dialog again.
         this.mLoadingDialog = null;
      }

   }

   /**
    * The confirm button is disabled while no channel is selected, and its text colour follows both
    * that state and night mode; the title text is also reset on each call.
    */
   public void updateConfirmButton() {
      if(this.countSelectedChannels() == 0) {
         if(this.nightMode) {
            this.mConfirmButton.setTextColor(this.getResources().getColor(2131427379));
         } else {
            this.mConfirmButton.setTextColor(this.getResources().getColor(2131427360));
         }

         this.mConfirmButton.setEnabled(false);
      } else {
         if(this.nightMode) {
            this.mConfirmButton.setTextColor(this.getResources().getColor(2131427384));
         } else {
            this.mConfirmButton.setTextColor(this.getResources().getColor(2131427366));
         }

         this.mConfirmButton.setEnabled(true);
      }

      this.mTitleText.setText(this.getString(2131296721));
   }

   /**
    * Subscribes only to selected channels that the current user's cache does not already hold,
    * then records how many channels and roles were involved.
    */
   public void onRoleFinish(View view) {
      List newChannels = new ArrayList();
      StringBuilder roleList = new StringBuilder();
      NewsCacheStore newsCache = AccountManager.getInstance().currentUserData();
      Iterator roleIterator = this.mRoles.iterator();
      int roleCount = 0;

      while(roleIterator.hasNext()) {
         CategoryItem role = (CategoryItem)roleIterator.next();
         Iterator channelIterator = role.channels.iterator();
         boolean hasNewChannel = false;

         while(channelIterator.hasNext()) {
            Channel channel = (Channel)channelIterator.next();
            if(channel.selected && !newsCache.containsChannel(channel)) {
               newChannels.add(channel);
               hasNewChannel = true;
            }
         }

         // A role is counted and named only when it adds at least one new channel, so two such
         // roles A and B give roleCount 2 and roleList "A,B,".
         if(hasNewChannel) {
            ++roleCount;
            roleList.append(role.name).append(",");
         }
      }

      // When every selected channel is already subscribed, the screen closes at once without a
      // request or a stats event.
      if(newChannels.isEmpty()) {
         this.finish();
      } else {
         Channel[] channels = new Channel[newChannels.size()];
         newChannels.toArray(channels);
         // The loading dialog shown next is the only visible sign that the subscription request is
         // in flight; RoleSubmitCallback receives the result.
         RequestManager.getInstance().subscribeChannels("select_role", new RoleSubmitCallback(this), channels);
         this.showLoading();
         ContentValues values = new ContentValues();
         values.put("numChannel", "" + newChannels.size());
         values.put("numRole", "" + roleCount);
         values.put("roleList", roleList.toString());
         StatEvents.reportEventWithValues(HipuApplication.getInstance(), "interestBooked", "select_role", values);
      }

   }

   /**
    * Sends a view click through the same path as the system back key.
    */
   public void onBack(View view) {
      this.onBackPressed();
   }

   @Override
   public void onBackPressed() {
      // Selections would be lost, so the user is asked to confirm; the negative button's listener
      // is the one that handles that choice.
      if(this.countSelectedChannels() > 0) {
         (new ConfirmDialogBuilder()).setTitle(this.getString(2131296722)).setMessage(this.getString(2131296723)).setPositiveButton(this.getString(2131296724)).setNegativeListener(new BackConfirmListener(this)).attach(this).show();
      } else {
         super.onBackPressed();
         this.overridePendingTransition(0, 2130968597);
      }

      // The back event is reported whether the screen closes or the dialog is shown.
      StatEvents.reportEvent("selectRoleBack");
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.pageName = "uiSelectRoleInterest";
      // The decor background colour is set only when applyStatusBarStyle reports success, and
      // night mode picks both its argument and the colour.
      if(this.nightMode) {
         if(HipuApplication.applyStatusBarStyle(this, false)) {
            this.getWindow().getDecorView().setBackgroundColor(this.getResources().getColor(2131427383));
         }
      } else if(HipuApplication.applyStatusBarStyle(this, true)) {
         this.getWindow().getDecorView().setBackgroundColor(this.getResources().getColor(2131427365));
      }

      // Night mode also picks which of two layouts is used, so both must contain the view ids
      // looked up below.
      if(this.nightMode) {
         this.setContentView(2130903348);
      } else {
         this.setContentView(2130903347);
      }

      ((SwipableVerticalLinearLayout)this.findViewById(2131230985)).setOnSwipingListener(new PickChannelSwipingListener(this));
      this.mBackgroundImage = (ImageView)this.findViewById(2131231316);
      // The background drawable must already be set in the layout, since its height is read here
      // before any role theme is applied.
      this.mImageHeight = this.mBackgroundImage.getDrawable().getIntrinsicHeight();
      this.mRootLayout = (RelativeLayout)this.findViewById(2131231315);
      this.mTitleText = (TextView)this.findViewById(2131230950);
      this.mPrevButton = this.findViewById(2131231317);
      this.mNextButton = this.findViewById(2131231319);
      this.mConfirmButton = (TextView)this.findViewById(2131231314);
      this.mPageIndicator = (TextView)this.findViewById(2131231318);
      // Every view field is assigned before the request starts, so its callback can rely on them.
      this.loadRoles();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Dismisses a dialog still on screen when the activity goes away, for example after a
      // pending load or subscription.
      this.dismissLoading();
   }

   // Accessors used by the listener and callback classes.
   public static View setPageView(PickChannelByRoleActivity activity, View pageView) {
      activity.mPageView = pageView;
      return pageView;
   }

   public static GridView setChannelGrid(PickChannelByRoleActivity activity, GridView channelGrid) {
      activity.mChannelGrid = channelGrid;
      return channelGrid;
   }

   public static ImageView setRoleImageView(PickChannelByRoleActivity activity, ImageView roleImage) {
      activity.mRoleImage = roleImage;
      return roleImage;
   }

   public static List setRoles(PickChannelByRoleActivity activity, List roles) {
      activity.mRoles = roles;
      return roles;
   }

   public static void showSelectedChannels(PickChannelByRoleActivity activity, View pageView, CategoryItem role) {
      activity.showSelectedChannels(pageView, role);
   }

   public static void switchRole(PickChannelByRoleActivity activity, boolean forward) {
      activity.switchRole(forward);
   }

   public static boolean isRoleDataValid(PickChannelByRoleActivity activity) {
      return activity.isRoleDataValid();
   }

   public static ImageView setBackgroundImageView(PickChannelByRoleActivity activity, ImageView backgroundImage) {
      activity.mBackgroundImage = backgroundImage;
      return backgroundImage;
   }

   public static void showRoles(PickChannelByRoleActivity activity) {
      activity.showRoles();
   }

   /**
    * The only way to clear the transition guard, so switchRole stays blocked until this is called
    * with false.
    */
   public static boolean setInAnimation(PickChannelByRoleActivity activity, boolean inAnimation) {
      activity.mInAnimation = inAnimation;
      return inAnimation;
   }

   public static void dismissLoading(PickChannelByRoleActivity activity) {
      activity.dismissLoading();
   }

   public static RelativeLayout getRootLayout(PickChannelByRoleActivity activity) {
      return activity.mRootLayout;
   }

   public static View getPageView(PickChannelByRoleActivity activity) {
      return activity.mPageView;
   }

   public static AdapterView.OnItemClickListener getOnItemClickListener(PickChannelByRoleActivity activity) {
      return activity.mOnItemClickListener;
   }

   public static GridView getChannelGrid(PickChannelByRoleActivity activity) {
      return activity.mChannelGrid;
   }

   /**
    * Index of the role on screen, already advanced when slideToRole has started a transition.
    */
   public static int getCurrentIndex(PickChannelByRoleActivity activity) {
      return activity.mCurrentIndex;
   }

   public static List getRoles(PickChannelByRoleActivity activity) {
      return activity.mRoles;
   }

   public static TextView getPageIndicator(PickChannelByRoleActivity activity) {
      return activity.mPageIndicator;
   }

   /**
    * May return null when addRoleImage dropped the image.
    */
   public static ImageView getRoleImageView(PickChannelByRoleActivity activity) {
      return activity.mRoleImage;
   }

   public static ImageView getBackgroundImageView(PickChannelByRoleActivity activity) {
      return activity.mBackgroundImage;
   }

}
