/*
 * Builds a promotional detail screen in code for one PromoItem, which PushStore loads by the
 * intent's ID extra. The screen has a header with icon, name and URL, an info row with badges, a
 * screenshot strip, a description and a download button. Each image comes from BitmapCache or from
 * ImageDownloader. A download callback stores its bitmap in a field and sends message 1, 2 or 3 to
 * imageHandler, and a cache hit sends the same message directly. showContent and hideContent
 * switch between this screen and a full-screen screenshot pager built on the first showContent
 * call, and selectPage moves the pager's indicator.
 */
package net.telvitia.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.telvitia.android.data.cache.BitmapCache;
import net.telvitia.android.promo.DJPushManager;
import net.telvitia.android.promo.PromoItem;
import net.telvitia.android.promo.PushStore;
import net.telvitia.android.push.ImageDownloader;
import net.telvitia.android.bitmap.BitmapLoader;
import net.telvitia.android.bitmap.PngResources;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.common.util.DensityUtil;

public final class DJActivity
  extends Activity
{
  /**
   * Set in onCreate from BitmapCache, or later by AppIconLoadCallback when a download finishes;
   * null until one of those happens.
   */
  Bitmap appIconBitmap;
  /**
   * Checked and default dot drawables built in onCreate and handed to the PageIndicator when
   * showContent first builds it.
   */
  StateListDrawable indicatorDrawable;
  /**
   * The pager views stay null until the first showContent call builds them. secondImage stays null
   * when the item has no second image.
   */
  BorderScrollView borderScroller;
  LinearLayout pageRow;
  ImageView firstImage;
  ImageView secondImage;
  ImageView firstScreenshotView;
  ImageView secondScreenshotView;
  DensityUtil screenUtil;
  float density;
  Context activityContext;
  /**
   * Loaded once in onCreate; every later method reads it and assumes it is non-null.
   */
  PromoItem appInfo;
  /**
   * Root of the detail screen. showContent hides it and hideContent shows it again.
   */
  RelativeLayout rootLayout;
  /**
   * The size and margin fields start as dp values. onCreate multiplies each by the screen density
   * and truncates, so afterwards they hold pixels; for example, at density 1.5 a badgeSize of 15
   * becomes 22.
   */
  int iconSize = 48;
  int iconMargin = 10;
  int nameBottomMargin = 5;
  RelativeLayout headerLayout;
  LinearLayout contentLayout;
  FrameLayout bottomBar;
  ImageView appIcon;
  TextView appNameView;
  TextView appVersionView;
  int sectionPadding = 10;
  RelativeLayout infoLayout;
  int sectionVerticalPadding = 5;
  TextView infoText;
  LinearLayout badgeRow;
  int badgeLeftMargin = 5;
  LinearLayout screenshotLayout;
  int badgeSize = 15;
  int screenshotHeight = 240;
  LinearLayout descriptionLayout;
  TextView descriptionTitle;
  TextView descriptionBody;
  ImageView auxImageView;
  ImageView extraImageView;
  ProgressBar iconProgress;
  ProgressBar firstScreenshotProgress;
  ProgressBar secondScreenshotProgress;
  ImageView downloadButtonBackground;
  TextView downloadButton;
  int buttonWidth = 240;
  int buttonHeight = 50;
  int buttonMargin = 5;
  /**
   * Holds the pager and the indicator and is added once with addContentView. A non-null value
   * marks that the pager has been built.
   */
  RelativeLayout overlayLayout;
  PageIndicator pageIndicator;
  /**
   * Receives message 1, 2 or 3 after the icon, first screenshot or second screenshot bitmap is
   * stored. It is created at construction, before onCreate runs.
   */
  ImageHandler imageHandler = new ImageHandler(this);
  Bitmap buttonBitmap;
  Bitmap buttonPressedBitmap;
  Bitmap downloadIconBitmap;
  Bitmap badgeIconBitmap;
  /**
   * These stay null until the cache or a download supplies them. createPageRow reads whatever they
   * hold at that moment.
   */
  Bitmap firstScreenshotBitmap;
  Bitmap secondScreenshotBitmap;
  Bitmap cornerMarkBitmap;
  Bitmap indicatorDefaultBitmap;
  Bitmap indicatorCheckedBitmap;
  
  /**
   * Starts an AuthCheckTask on a new thread only when the promo item reports that it is not
   * enabled; for an enabled item it does nothing. A failure to start the thread is logged.
   */
  private void startDataLoading()
  {
    if (!this.appInfo.isEnabled()) {
      try
      {
        new Thread(new AuthCheckTask(this)).start();
        return;
      }
      catch (Throwable e)
      {
        Logger.error(e);
      }
    }
  }
  
  /**
   * Forwards to the page indicator, which exists only after showContent has run once; an earlier
   * call throws a NullPointerException.
   */
  final void selectPage(int page)
  {
    this.pageIndicator.setSelectedPage(page);
  }
  
  /**
   * Replaces the detail screen with a horizontal pager of screenshots. The pager, indicator and
   * overlay are built only on the first call, guarded by overlayLayout being null; later calls
   * just make them visible again. Any exception is logged and may leave the root hidden.
   */
  final void showContent()
  {
    try
    {
      this.rootLayout.setVisibility(View.GONE);
      if (this.overlayLayout == null)
      {
        // The page row must exist before the indicator, because createIndicator takes its page
        // count from the row's children.
        createPageRow();
        createIndicator();
        this.overlayLayout = new RelativeLayout(this);
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        this.overlayLayout.addView(this.borderScroller, overlayParams);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The indicator is centred horizontally and pinned to the bottom. The 50 is raw pixels, not
        // scaled by density.
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorParams.bottomMargin = 50;
        this.overlayLayout.addView(this.pageIndicator, indicatorParams);
        // addContentView layers the overlay over the existing root instead of replacing it, which
        // is why hideContent can bring the root back by visibility alone.
        addContentView(this.overlayLayout, overlayParams);
      }
      this.pageIndicator.setVisibility(View.VISIBLE);
      this.borderScroller.setVisibility(View.VISIBLE);
      // A new PageModeListener is installed on every call, replacing the one from any earlier
      // call.
      bindBorderListener();
      return;
    }
    catch (Throwable e)
    {
      Logger.error(e);
    }
  }
  
  private void bindBorderListener()
  {
    this.borderScroller.setOnBorderListener(new PageModeListener(this));
  }
  
  /**
   * The page count is 1 or 2, matching the pages createPageRow added. The divider padding of 20 is
   * passed without density scaling.
   */
  private void createIndicator()
  {
    this.pageIndicator = new PageIndicator(this);
    this.pageIndicator.setIndicatorDrawable(this.indicatorDrawable);
    this.pageIndicator.setPageCount(this.pageRow.getChildCount());
    this.pageIndicator.setDividerPadding(20);
  }
  
  /**
   * Builds one screen-wide page per screenshot inside the BorderScrollView. The first page, with a
   * ControlClickListener, is always added. A second page, with a ReloadClickListener, is added
   * only when the item's image string is non-empty, the same test onCreate uses for the second
   * download.
   */
  private void createPageRow()
  {
    this.borderScroller = new BorderScrollView(this);
    this.pageRow = new LinearLayout(this.activityContext);
    this.pageRow.setOrientation(LinearLayout.HORIZONTAL);
    this.firstImage = new ImageView(this);
    // The bitmap is read once, at build time, and may still be null if its download has not
    // finished.
    this.firstImage.setImageBitmap(this.firstScreenshotBitmap);
    LinearLayout.LayoutParams firstPageParams = new LinearLayout.LayoutParams(this.screenUtil.getScreenWidth(), LayoutParams.MATCH_PARENT);
    firstPageParams.weight = 1.0F;
    this.firstImage.setLayoutParams(firstPageParams);
    this.pageRow.addView(this.firstImage);
    this.firstImage.setOnClickListener(new ControlClickListener(this));
    if (!this.appInfo.getImage().equals(""))
    {
      this.secondImage = new ImageView(this);
      this.secondImage.setImageBitmap(this.secondScreenshotBitmap);
      LinearLayout.LayoutParams secondPageParams = new LinearLayout.LayoutParams(this.screenUtil.getScreenWidth(), LayoutParams.MATCH_PARENT);
      secondPageParams.weight = 1.0F;
      this.secondImage.setLayoutParams(secondPageParams);
      this.pageRow.addView(this.secondImage);
      this.secondImage.setOnClickListener(new ReloadClickListener(this));
    }
    // The row is one screen wide for each page. For example, two pages on a 720 px screen give a
    // 1440 px row.
    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(this.pageRow.getChildCount() * this.screenUtil.getScreenWidth(), LayoutParams.MATCH_PARENT);
    this.pageRow.setLayoutParams(rowParams);
    this.borderScroller.addView(this.pageRow);
  }
  
  /**
   * Reverses showContent. It must not run before showContent has built the indicator and the
   * scroller, since both are used without a null check.
   */
  final void hideContent()
  {
    this.pageIndicator.setVisibility(View.GONE);
    this.borderScroller.setVisibility(View.GONE);
    this.rootLayout.setVisibility(View.VISIBLE);
  }
  
  /**
   * Builds the whole screen inside one try block: it decodes the bundled images, scales the
   * dimensions, loads the promo item, then assembles the header, content and bottom bar. Any
   * exception is logged and skips the rest of the build, so setContentView may never be reached.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.activityContext = this;
    try
    {
      // Seven bitmaps are decoded from bundled PNG data. The button pair feeds a local state list
      // and the dot pair feeds the indicator state list; the badge and download-icon bitmaps are
      // set on views further down.
      this.buttonBitmap = BitmapLoader.decodeBitmap(PngResources.getButtonImage());
      this.buttonPressedBitmap = BitmapLoader.decodeBitmap(PngResources.getButtonPressedImage());
      this.downloadIconBitmap = BitmapLoader.decodeBitmap(PngResources.getDownloadIconImage());
      this.badgeIconBitmap = BitmapLoader.decodeBitmap(PngResources.getBadgeImage());
      this.cornerMarkBitmap = BitmapLoader.decodeBitmap(PngResources.getCornerMarkImage());
      this.indicatorDefaultBitmap = BitmapLoader.decodeBitmap(PngResources.getPageDotImage());
      this.indicatorCheckedBitmap = BitmapLoader.decodeBitmap(PngResources.getPageDotSelectedImage());
      BitmapDrawable indicatorDefault = new BitmapDrawable(this.activityContext.getResources(), this.indicatorDefaultBitmap);
      BitmapDrawable indicatorChecked = new BitmapDrawable(this.activityContext.getResources(), this.indicatorCheckedBitmap);
      this.indicatorDrawable = new StateListDrawable();
      // A state list matches its entries in order, and the empty state set matches everything. It
      // therefore goes last as the fallback; placed first, it would hide the checked dot.
      this.indicatorDrawable.addState(new int[] { android.R.attr.state_checked }, indicatorChecked);
      this.indicatorDrawable.addState(new int[0], indicatorDefault);
      BitmapDrawable buttonDefault = new BitmapDrawable(this.activityContext.getResources(), this.buttonBitmap);
      BitmapDrawable buttonPressed = new BitmapDrawable(this.activityContext.getResources(), this.buttonPressedBitmap);
      StateListDrawable buttonDrawable = new StateListDrawable();
      // Pressed and focused both show the pressed bitmap; any other state shows the default one.
      buttonDrawable.addState(new int[] { android.R.attr.state_pressed }, buttonPressed);
      buttonDrawable.addState(new int[] { android.R.attr.state_focused }, buttonPressed);
      buttonDrawable.addState(new int[0], buttonDefault);
      this.screenUtil = DensityUtil.getInstance(this.activityContext);
      this.density = this.screenUtil.getDensity();
      // The casts truncate: at density 2.0 the 240 by 50 button becomes 480 by 100 px, and at 1.5
      // the 5 dp margin becomes 7 px. Each field is scaled once, on the value it was initialised
      // with.
      this.buttonWidth = ((int)(this.density * this.buttonWidth));
      this.buttonHeight = ((int)(this.density * this.buttonHeight));
      this.buttonMargin = ((int)(this.density * this.buttonMargin));
      this.iconSize = ((int)(this.density * this.iconSize));
      this.iconMargin = ((int)(this.density * this.iconMargin));
      this.nameBottomMargin = ((int)(this.density * this.nameBottomMargin));
      this.sectionPadding = ((int)(this.density * this.sectionPadding));
      this.sectionVerticalPadding = ((int)(this.density * this.sectionVerticalPadding));
      this.badgeSize = ((int)(this.density * this.badgeSize));
      this.badgeLeftMargin = ((int)(this.density * this.badgeLeftMargin));
      this.screenshotHeight = ((int)(this.density * this.screenshotHeight));
      // getExtras() returns null when the intent carries no extras, which throws here and skips
      // the rest of the build. A missing ID key yields 0.
      int id = getIntent().getExtras().getInt("ID");
      this.appInfo = PushStore.loadPushInfo(this.activityContext, id);
      this.rootLayout = new RelativeLayout(this.activityContext);
      // The ids are set before any rule calls getId(); the BELOW and ABOVE rules on the content
      // area depend on the header and bottom bar ids.
      this.rootLayout.setId(100);
      this.headerLayout = new RelativeLayout(this.activityContext);
      this.headerLayout.setId(1);
      this.contentLayout = new LinearLayout(this.activityContext);
      this.contentLayout.setOrientation(LinearLayout.VERTICAL);
      this.contentLayout.setId(2);
      this.bottomBar = new FrameLayout(this.activityContext);
      this.bottomBar.setId(3);
      this.headerLayout.setBackgroundColor(Color.parseColor("#3ebb41"));
      this.contentLayout.setBackgroundColor(Color.parseColor("#f9f9f9"));
      this.bottomBar.setBackgroundColor(Color.parseColor("#d5dae0"));
      RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      this.rootLayout.addView(this.headerLayout, headerLayoutParams);
      RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      // The content fills the space below the header and above the bottom bar.
      contentParams.addRule(RelativeLayout.BELOW, this.headerLayout.getId());
      contentParams.addRule(RelativeLayout.ABOVE, this.bottomBar.getId());
      this.rootLayout.addView(this.contentLayout, contentParams);
      RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      this.rootLayout.addView(this.bottomBar, bottomBarParams);
      this.appIcon = new ImageView(this.activityContext);
      this.appIcon.setId(11);
      this.appIcon.setImageResource(android.R.drawable.progress_horizontal);
      // The icon is looked up in the cache by the thumbnail string. On a miss, a progress bar
      // takes the icon slot and a download starts whose callback stores the bitmap and sends
      // message 1. On a hit, message 1 is sent at once, so both paths end in the same message.
      this.appIconBitmap = BitmapCache.getInstance(this.activityContext).get(this.appInfo.getThumbnail());
      if (this.appIconBitmap == null)
      {
        this.iconProgress = new ProgressBar(this.activityContext, null, android.R.attr.progressBarStyleHorizontal);
        this.iconProgress.setId(11);
        RelativeLayout.LayoutParams paramsProgress = new RelativeLayout.LayoutParams(this.iconSize, this.iconSize);
        paramsProgress.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsProgress.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsProgress.rightMargin = this.iconMargin;
        this.iconProgress.setLayoutParams(paramsProgress);
        // The progress padding of 25 is in raw pixels, unlike the scaled icon size.
        this.iconProgress.setPadding(25, 25, 25, 25);
        this.headerLayout.addView(this.iconProgress);
        ImageDownloader.load(this.activityContext, this.appInfo.getThumbnail(), new AppIconLoadCallback(this));
      }
      else
      {
        this.imageHandler.sendEmptyMessage(1);
      }
      // The name and URL lines are placed RIGHT_OF id 11, the id given to the icon view.
      RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(this.iconSize, this.iconSize);
      paramsIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      paramsIcon.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      paramsIcon.rightMargin = this.iconMargin;
      this.appIcon.setLayoutParams(paramsIcon);
      this.appNameView = new TextView(this.activityContext);
      this.appNameView.setTextColor(Color.WHITE);
      this.appNameView.setId(12);
      this.appNameView.setTextSize(20.0F);
      // The top line shows the item's author. The line below it shows the item's URL in a lighter
      // green.
      this.appNameView.setText(this.appInfo.getAuthor());
      RelativeLayout.LayoutParams paramsName = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      paramsName.addRule(RelativeLayout.RIGHT_OF, this.appIcon.getId());
      paramsName.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      this.appNameView.setLayoutParams(paramsName);
      this.appVersionView = new TextView(this.activityContext);
      this.appVersionView.setTextSize(16.0F);
      this.appVersionView.setTextColor(Color.parseColor("#dfffe8"));
      this.appVersionView.setId(13);
      this.appVersionView.setText(this.appInfo.getUrl());
      RelativeLayout.LayoutParams paramsVersion = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      paramsVersion.addRule(RelativeLayout.RIGHT_OF, this.appIcon.getId());
      paramsVersion.addRule(RelativeLayout.BELOW, this.appNameView.getId());
      paramsVersion.bottomMargin = this.nameBottomMargin;
      this.appVersionView.setLayoutParams(paramsVersion);
      // The header padding reuses the icon margin horizontally and the name's bottom margin
      // vertically.
      this.headerLayout.setPadding(this.iconMargin, this.nameBottomMargin, this.iconMargin, this.nameBottomMargin);
      this.headerLayout.addView(this.appNameView);
      this.headerLayout.addView(this.appVersionView);
      this.infoLayout = new RelativeLayout(this.activityContext);
      this.infoLayout.setBackgroundColor(Color.parseColor("#f9f9f9"));
      this.infoLayout.setPadding(this.sectionPadding, this.sectionVerticalPadding, this.sectionPadding, this.sectionVerticalPadding);
      this.infoText = new TextView(this.activityContext);
      // Joins the item's source and length values with fixed labels; string concatenation prints a
      // null value as "null".
      String infoStr = "大小:" + this.appInfo.getSource() + " | 下载:" + this.appInfo.getLength();
      this.infoText.setText(infoStr);
      this.infoText.setTextSize(15.0F);
      this.infoText.setTextColor(Color.parseColor("#999999"));
      RelativeLayout.LayoutParams paramsInfo = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      paramsInfo.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      this.infoLayout.addView(this.infoText, paramsInfo);
      // Three icon and label pairs share one badge bitmap and the header green. The second and
      // third icons get a left margin and the first gets none.
      this.badgeRow = new LinearLayout(this.activityContext);
      this.badgeRow.setOrientation(LinearLayout.HORIZONTAL);
      this.badgeRow.setGravity(Gravity.CENTER_VERTICAL);
      RelativeLayout.LayoutParams paramsBadgeRow = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // The badge row is pinned to the right; the info text is pinned to the left.
      paramsBadgeRow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      this.badgeRow.setLayoutParams(paramsBadgeRow);
      ImageView centerIcon1 = new ImageView(this.activityContext);
      centerIcon1.setLayoutParams(new LinearLayout.LayoutParams(this.badgeSize, this.badgeSize));
      centerIcon1.setImageBitmap(this.badgeIconBitmap);
      TextView textSafe = new TextView(this.activityContext);
      textSafe.setText("安全");
      textSafe.setTextSize(15.0F);
      textSafe.setTextColor(Color.parseColor("#3ebb41"));
      this.badgeRow.addView(centerIcon1);
      this.badgeRow.addView(textSafe);
      ImageView centerIcon2 = new ImageView(this.activityContext);
      centerIcon2.setImageBitmap(this.badgeIconBitmap);
      LinearLayout.LayoutParams paramsLp1 = new LinearLayout.LayoutParams(this.badgeSize, this.badgeSize);
      paramsLp1.leftMargin = this.badgeLeftMargin;
      centerIcon2.setLayoutParams(paramsLp1);
      TextView textFree = new TextView(this.activityContext);
      textFree.setText("免费");
      textFree.setTextSize(15.0F);
      textFree.setTextColor(Color.parseColor("#3ebb41"));
      this.badgeRow.addView(centerIcon2);
      this.badgeRow.addView(textFree);
      ImageView centerIcon3 = new ImageView(this.activityContext);
      centerIcon3.setImageBitmap(this.badgeIconBitmap);
      LinearLayout.LayoutParams paramsLp2 = new LinearLayout.LayoutParams(this.badgeSize, this.badgeSize);
      paramsLp2.leftMargin = this.badgeLeftMargin;
      centerIcon3.setLayoutParams(paramsLp2);
      TextView textNoAd = new TextView(this.activityContext);
      textNoAd.setTextSize(15.0F);
      textNoAd.setText("无广告");
      textNoAd.setTextColor(Color.parseColor("#3ebb41"));
      this.badgeRow.addView(centerIcon3);
      this.badgeRow.addView(textNoAd);
      this.infoLayout.addView(this.badgeRow);
      this.contentLayout.addView(this.infoLayout);
      // A strip of fixed scaled height, padded like the info row. Progress bars sit in it while
      // the screenshots download.
      this.screenshotLayout = new LinearLayout(this.activityContext);
      this.screenshotLayout.setGravity(Gravity.CENTER);
      this.screenshotLayout.setBackgroundColor(Color.parseColor("#d0d6df"));
      this.screenshotLayout.setOrientation(LinearLayout.HORIZONTAL);
      this.screenshotLayout.setPadding(this.sectionPadding, this.sectionVerticalPadding, this.sectionPadding, this.sectionVerticalPadding);
      LinearLayout.LayoutParams paramsScreenshot = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.screenshotHeight);
      this.screenshotLayout.setLayoutParams(paramsScreenshot);
      // Follows the same cache-or-download pattern as the icon: the link string keys the first
      // screenshot, and both paths end in message 2.
      this.firstScreenshotBitmap = BitmapCache.getInstance(this.activityContext).get(this.appInfo.getLink());
      if (this.firstScreenshotBitmap == null)
      {
        this.firstScreenshotProgress = new ProgressBar(this.activityContext);
        LinearLayout.LayoutParams paramsShotProgress = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets one or two progress bars split the strip's width evenly.
        paramsShotProgress.weight = 1.0F;
        this.firstScreenshotProgress.setLayoutParams(paramsShotProgress);
        this.screenshotLayout.addView(this.firstScreenshotProgress);
        ImageDownloader.load(this.activityContext, this.appInfo.getLink(), new FirstImageLoadCallback(this));
      }
      else
      {
        this.imageHandler.sendEmptyMessage(2);
      }
      // A second screenshot is fetched only when the item's image string is non-empty, and its
      // path ends in message 3. A null string here throws and is caught at the end of onCreate.
      if (!this.appInfo.getImage().equals(""))
      {
        this.secondScreenshotBitmap = BitmapCache.getInstance(this.activityContext).get(this.appInfo.getImage());
        if (this.secondScreenshotBitmap == null)
        {
          this.secondScreenshotProgress = new ProgressBar(this.activityContext);
          LinearLayout.LayoutParams paramsShotProgress2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
          paramsShotProgress2.weight = 1.0F;
          this.secondScreenshotProgress.setLayoutParams(paramsShotProgress2);
          this.screenshotLayout.addView(this.secondScreenshotProgress);
          ImageDownloader.load(this.activityContext, this.appInfo.getImage(), new SecondImageLoadCallback(this));
        }
        else
        {
          this.imageHandler.sendEmptyMessage(3);
        }
      }
      this.contentLayout.addView(this.screenshotLayout);
      this.descriptionLayout = new LinearLayout(this.activityContext);
      this.descriptionLayout.setOrientation(LinearLayout.VERTICAL);
      this.descriptionLayout.setPadding(this.sectionPadding, this.sectionPadding, this.sectionPadding, 0);
      this.descriptionTitle = new TextView(this.activityContext);
      this.descriptionTitle.setText("应用简介");
      this.descriptionTitle.setTextColor(Color.parseColor("#3ebb41"));
      this.descriptionTitle.setTextSize(22.0F);
      this.descriptionBody = new TextView(this.activityContext);
      this.descriptionBody.setTextColor(Color.parseColor("#999999"));
      this.descriptionBody.setTextSize(18.0F);
      // Two ideographic spaces indent the first line. The scrolling movement method lets the body
      // scroll its text within its own bounds.
      this.descriptionBody.setText("　　" + this.appInfo.getBanner());
      this.descriptionBody.setMovementMethod(ScrollingMovementMethod.getInstance());
      this.descriptionLayout.addView(this.descriptionTitle);
      this.descriptionLayout.addView(this.descriptionBody);
      this.contentLayout.addView(this.descriptionLayout);
      // The button is an ImageView carrying the state-list background, with a centred TextView
      // label stacked over it in the FrameLayout.
      this.downloadButtonBackground = new ImageView(this.activityContext);
      this.downloadButtonBackground.setBackgroundDrawable(buttonDrawable);
      FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
      buttonParams.gravity = Gravity.CENTER;
      buttonParams.topMargin = this.buttonMargin;
      buttonParams.bottomMargin = this.buttonMargin;
      this.downloadButtonBackground.setLayoutParams(buttonParams);
      this.bottomBar.addView(this.downloadButtonBackground);
      this.downloadButton = new TextView(this.activityContext);
      // The label text is chosen by whether checkApkFileExisted returns true for this item.
      if (DJPushManager.checkApkFileExisted(this.activityContext, this.appInfo)) {
        this.downloadButton.setText(" 免流量安装");
      } else {
        this.downloadButton.setText(" 免费下载");
      }
      this.downloadButton.setTextColor(Color.WHITE);
      this.downloadButton.setTextSize(18.0F);
      BitmapDrawable downloadDrawable = new BitmapDrawable(this.activityContext.getResources(), this.downloadIconBitmap);
      this.downloadButton.setCompoundDrawablesWithIntrinsicBounds(downloadDrawable, null, null, null);
      FrameLayout.LayoutParams paramsButtonInfo = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      paramsButtonInfo.gravity = Gravity.CENTER;
      this.downloadButton.setLayoutParams(paramsButtonInfo);
      this.bottomBar.addView(this.downloadButton);
      setContentView(this.rootLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      // Listeners are attached only after every view exists, and data loading starts last.
      setListeners();
      startDataLoading();
    }
    catch (Throwable e)
    {
      Logger.error(e);
    }
  }
  
  /**
   * Attaches the submit listener to the button background, not to the label. It must run after
   * onCreate has created that view.
   */
  public void setListeners()
  {
    this.downloadButtonBackground.setOnClickListener(new SubmitClickListener(this));
  }
}
