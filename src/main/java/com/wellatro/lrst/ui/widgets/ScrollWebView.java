/*
 * WebView that sends a fixed Referer header with every loadUrl(String) call and keeps the last
 * computed vertical scroll range in a field.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class ScrollWebView extends WebView
{
  public static String logTag = ScrollWebView.class.getSimpleName();
  /**
   * Static, so each construction through the two- or three-argument constructor overwrites it for
   * all instances. The one-argument constructor leaves it unchanged.
   */
  public static int maxOverScroll;
  private int scrollRange = -1;

  public ScrollWebView(Context paramContext)
  {
    super(paramContext);
  }

  public ScrollWebView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public ScrollWebView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    maxOverScroll = (int)getResources().getDimension(2131165219);
  }

  @Override
  public int computeVerticalScrollRange()
  {
    this.scrollRange = super.computeVerticalScrollRange();
    return this.scrollRange;
  }

  @Override
  public void loadUrl(String paramString)
  {
    // The header map goes through the two-argument loadUrl, so every load requested through
    // loadUrl(String) carries the Referer.
    Map<String, String> localHashMap = new HashMap<>();
    localHashMap.put("Referer", "http://www.newsportal.example/");
    super.loadUrl(paramString, localHashMap);
  }

  @Override
  protected void onOverScrolled(int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2)
  {
    super.onOverScrolled(paramInt1, paramInt2, paramBoolean1, paramBoolean2);
  }
}
