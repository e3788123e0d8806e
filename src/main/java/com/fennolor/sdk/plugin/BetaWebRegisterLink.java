/*
 * Moves a register button out of its row layout into the vertical layout that holds that row, and
 * styles it like a template button. A click then opens the account registration page in a browser.
 * install does all the layout work once and attaches a new instance as the click listener. That
 * instance keeps only the Activity, which it uses to launch the browser or show a toast.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

public final class BetaWebRegisterLink
  implements View.OnClickListener
{
  private final Activity activity;

  private BetaWebRegisterLink(Activity activity)
  {
    this.activity = activity;
  }

  /**
   * Returns silently unless both buttons share one LinearLayout parent that itself sits in a
   * vertical LinearLayout; nothing is changed until every check passes.
   */
  public static void install(Activity activity, Button templateButton, Button registerButton)
  {
    if ((templateButton == null) || (registerButton == null)) {
      return;
    }

    ViewParent templateParent = templateButton.getParent();
    if (!(templateParent instanceof LinearLayout)) {
      return;
    }

    LinearLayout childLayout = (LinearLayout)templateParent;
    if (childLayout != registerButton.getParent()) {
      return;
    }

    ViewParent layoutParent = childLayout.getParent();
    if (!(layoutParent instanceof LinearLayout)) {
      return;
    }

    LinearLayout mainLayout = (LinearLayout)layoutParent;
    if (mainLayout.getOrientation() != LinearLayout.VERTICAL) {
      return;
    }

    ViewGroup.LayoutParams templateParams = templateButton.getLayoutParams();
    int width = templateParams.width;
    int height = templateParams.height;
    LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(width, height);
    registerParams.gravity = Gravity.CENTER_HORIZONTAL;
    // Converts 10dp to pixels with rounding: density 2.0 gives 20.5, which the cast turns into 20
    // px, and density 1.5 gives 15 px.
    registerParams.topMargin = ((int)(activity.getResources().getDisplayMetrics().density * 10.0F + 0.5F));

    registerButton.setTextColor(templateButton.getTextColors());
    // getTextSize() already returns pixels, so the size is copied without rescaling.
    registerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateButton.getTextSize());
    registerButton.setGravity(templateButton.getGravity());
    registerButton.setText("\u6ce8\u518c\u8d26\u53f7");
    registerButton.setOnClickListener(new BetaWebRegisterLink(activity));

    // Places the button directly below the row: if the row is child 2 of mainLayout, the button
    // becomes child 3. The button must leave its old parent first, because a view that already has
    // a parent cannot be added to another.
    int insertIndex = mainLayout.indexOfChild(childLayout) + 1;
    childLayout.removeView(registerButton);
    mainLayout.addView(registerButton, insertIndex, registerParams);
    registerButton.setVisibility(View.VISIBLE);
  }

  public void onClick(View v)
  {
    try
    {
      Uri uri = Uri.parse("https://account.game.example/?lang=zh");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.addCategory(Intent.CATEGORY_BROWSABLE);
      activity.startActivity(intent);
    }
    catch (ActivityNotFoundException error)
    {
      // Reached when no installed app handles the view intent, so the toast shows the address as
      // text instead.
      Toast.makeText(activity, "请使用浏览器打开 https://account.game.example", Toast.LENGTH_LONG).show();
    }
  }
}
