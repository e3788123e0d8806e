/*
 * Browser activity driven by intent extras. The type extra selects a plain url or a url with a
 * query string appended, and any other type finishes the activity. Orientation is applied from the
 * intent only for the game page type. A WebViewWrapper does the browsing. Its touch listener turns
 * vertical swipes into showing or hiding a bottom toolbar, and its page-finish callback refreshes
 * the back and forward buttons. The toolbar hides itself six seconds after creation or after being
 * shown, through one reusable Handler callback. Button margins follow the current screen
 * orientation.
 */
package com.fennolor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

public class WebViewActivity extends Activity {
    LinearLayout toolbar;                   //用于显示/隐藏的导航条
    Button back_button;
    Button forward_button;

    private Button close_button;           //用于关闭自己的
    private Button flush_button;           //用于刷新页面的

    private WebViewWrapper webViewWrapper; //核心的浏览器控制类

    private static final int FLIP_DISTANCE_INDP = 50;   // 触发显示/隐藏底部导航条的滑动距离
    /**
     * Pixel form of FLIP_DISTANCE_INDP, computed in onCreate from display density with rounding;
     * for example, density 3.0 gives 50*3+0.5, truncated to 150.
     */
    int MAX_FLIP_DISTANCE;                                     // 转换像素

    private Handler toolbarChangedHandler;                // 用于6秒后隐藏底部导航条
    /**
     * Created once and reused, so removeCallbacks can find and cancel the pending hide before a
     * new one is posted.
     */
    private Runnable handlerDelayCallback;
    private static final int TOOLBAR_HIDE_DELAY_TIME = 1000 * 6;

    /**
     * The orientation helpers do nothing until onCreate has found all four buttons.
     */
    private boolean checkButtonValid() {
        return back_button != null && flush_button != null
                && forward_button != null && close_button != null;
    }

    private void changeToLandscape() {
        if (!checkButtonValid()) {
            return;
        }

        // Buttons are 24dp square in both orientations; only the horizontal margin differs, 50dp
        // here against 20dp in portrait.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, this.getResources().getDisplayMetrics());

        int margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, this.getResources().getDisplayMetrics());

        // One LayoutParams instance is shared by all four buttons, with left and right margins set
        // and top and bottom zero.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(margins, 0, margins, 0);

        back_button.setLayoutParams(layoutParams);
        close_button.setLayoutParams(layoutParams);
        flush_button.setLayoutParams(layoutParams);
        forward_button.setLayoutParams(layoutParams);

    }

    private void changeToPortrait() {
        if (!checkButtonValid()) {
            return;
        }

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, this.getResources().getDisplayMetrics());

        int margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, this.getResources().getDisplayMetrics());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(margins, 0, margins, 0);

        back_button.setLayoutParams(layoutParams);
        close_button.setLayoutParams(layoutParams);
        flush_button.setLayoutParams(layoutParams);
        forward_button.setLayoutParams(layoutParams);
    }

    /**
     * Any other value, such as ORIENTATION_UNDEFINED, leaves the buttons as they are.
     */
    final void onOrientationChanged(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("webview", "landscap");
            changeToLandscape();

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview", "potrait");
            changeToPortrait();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Copied into a final local so that the posted Runnable can capture it.
        final int newOrientation = newConfig.orientation;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onOrientationChanged(newOrientation);
            }
        });
    }

    private void resetToolbarChangedHandler() {
        // The Handler and the Runnable are created lazily on the first call and reused after that.
        if (toolbarChangedHandler == null) {
            toolbarChangedHandler = new Handler();
        }

        if (handlerDelayCallback == null) {
            handlerDelayCallback = new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideToolbar();
                        }
                    });
                }
            };
        }

        // Removing first keeps at most one hide pending, so repeated calls push the hide to six
        // seconds after the latest call.
        toolbarChangedHandler.removeCallbacks(handlerDelayCallback);
        toolbarChangedHandler.postDelayed(handlerDelayCallback, TOOLBAR_HIDE_DELAY_TIME);
    }

    /**
     * Maps the orientation names to ActivityInfo constants. Null falls back to sensor landscape,
     * and an unknown name returns without changing the requested orientation.
     */
    private void setOrientation(String intent_orientation) {

        if (intent_orientation == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            return;
        }
        int orientation = 0;
        if (intent_orientation.equals("landscape")) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;    //横屏
        } else if (intent_orientation.equals("portrait")) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;     //竖屏
        } else if (intent_orientation.equals("sensorLandscape")) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;     //横屏
        } else if (intent_orientation.equals("sensorPortrait")) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;     //竖屏
        } else if (intent_orientation.equals("sensor")) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        } else {
            return;
        }

        setRequestedOrientation(orientation);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String orientation = intent.getStringExtra("orientation");
        String type = intent.getStringExtra("type");
        String real_orientation = orientation;
        // Only the game page type uses the orientation extra; every other type is forced to
        // sensorLandscape. A game page without the extra passes null, which setOrientation also
        // turns into sensor landscape.
        if (!"GameHtml5WebPage".equals(type)) {
            real_orientation = "sensorLandscape";
        }
        setOrientation(real_orientation);


        // The layout and all view ids are resolved by name through getIdentifier rather than
        // through generated constants.
        setContentView(WebUtil.getResId(this, "zl_utility_inner_webview_main", "layout"));

        final float scale = getResources().getDisplayMetrics().density;
        MAX_FLIP_DISTANCE = (int) (FLIP_DISTANCE_INDP * scale + 0.5f);

        toolbar = findViewById(WebUtil.getResId(this, "zl_utilty_webView_butomLayout", "id"));
        WebView webview = findViewById(WebUtil.getResId(this, "zl_utilty_webView", "id"));

        webViewWrapper = new WebViewWrapper(this, webview);
        // A game page gets its parameters after a '?'; for example, url page.html with parameters
        // a=1 loads page.html?a=1. finish() for an unknown type does not end this method, so the
        // rest of the setup still runs.
        if ("SimpleURL".equals(type)) {
            String url = intent.getStringExtra("url");
            webViewWrapper.loadUrl(url);
        } else if ("GameHtml5WebPage".equals(type)) {
            String url = intent.getStringExtra("url");
            String parameters = intent.getStringExtra("parameters");
            webViewWrapper.loadUrl(url + "?" + parameters);
        } else {
            finish();
        }

        setWebViewListener();

        close_button = findViewById(WebUtil.getResId(this, "zl_utilty_webview_close", "id"));
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        back_button = findViewById(WebUtil.getResId(this, "zl_utilty_webview_goback", "id"));
        // Back and forward start disabled; updateBackForwardButton sets them after each page
        // finishes.
        back_button.setEnabled(false);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        forward_button = findViewById(WebUtil.getResId(this, "zl_utilty_webview_goforward", "id"));
        forward_button.setEnabled(false);
        forward_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForward();
            }
        });

        flush_button = findViewById(WebUtil.getResId(this, "zl_utilty_webview_flush", "id"));
        flush_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flush();
            }
        });

        // onConfigurationChanged reports only later changes, so the button layout for the starting
        // orientation is applied here. The first auto-hide is then scheduled.
        int curOrientation = getResources().getConfiguration().orientation;
        onOrientationChanged(curOrientation);
        resetToolbarChangedHandler();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every activity result goes to the wrapper, whatever its request code.
        if (webViewWrapper != null) {
            webViewWrapper.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Reports false until the wrapper exists, which keeps the back button disabled.
     */
    protected boolean canBack() {
        if (webViewWrapper == null) {
            return false;
        }
        return webViewWrapper.canGoBack();
    }

    protected boolean canForward() {
        if (webViewWrapper == null) {
            return false;
        }
        return webViewWrapper.canGoForward();
    }

    /**
     * The history check runs again here, so a click on a button whose state has not been refreshed
     * does nothing at the end of history.
     */
    protected void goBack() {
        if (webViewWrapper != null) {
            if (webViewWrapper.canGoBack()) {
                webViewWrapper.goBack();
            }
        }
    }

    protected void goForward() {
        if (webViewWrapper != null) {
            if (webViewWrapper.canGoForward()) {
                webViewWrapper.goForward();
            }
        }
    }

    protected void flush() {
        if (webViewWrapper != null) {
            webViewWrapper.reload();
        }
    }

    protected void hideToolbar() {
        // Returns early when the toolbar is already gone, so the fade is not restarted.
        if (toolbar.getVisibility() == View.GONE) {
            return;
        }

        // 逐渐隐藏
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toolbar == null) {
                    return;
                }

                // Fades to transparent over 500 ms, then sets GONE so the toolbar takes no layout
                // space and gets no touches. setListener replaces any listener that showToolbar
                // left on this view's shared animator.
                toolbar.animate().alpha(0.0f).setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                toolbar.setVisibility(View.GONE);
                            }
                        });

            }
        });
    }

    /**
     * After each finished page, re-reads the history and enables each button only when that
     * direction has entries.
     */
    protected void updateBackForwardButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                forward_button.setEnabled(canForward());
                back_button.setEnabled(canBack());
            }
        });
    }

    protected void showToolbar() {
        // When the toolbar is already visible nothing happens, and the hide timer is not reset
        // either.
        if (toolbar.getVisibility() == View.VISIBLE) {
            return;
        }
        // Restarts the six-second hide countdown each time the toolbar is brought back.
        resetToolbarChangedHandler();
        // 逐渐显示
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toolbar == null) {
                    return;
                }

                // At animation start the view is made VISIBLE and its alpha is set to 0, so the
                // 500 ms fade always begins from transparent.
                toolbar.animate().alpha(1.0f).setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                toolbar.setVisibility(View.VISIBLE);
                                toolbar.setAlpha(0.0f);
                            }
                        });
            }
        });
    }

    protected void setWebViewListener() {
        if (webViewWrapper == null) {
            return;
        }

        webViewWrapper.setOnTouchListener(new View.OnTouchListener() {
            // Y position at ACTION_DOWN. Only the Y at ACTION_UP is compared with it, so moves in
            // between are ignored.
            private float downPosY;
            private float curPosY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        curPosY = event.getY();
                        // A finger that ends higher than it started by more than MAX_FLIP_DISTANCE
                        // hides the toolbar, and one that ends lower by that much shows it. With a
                        // 150 px threshold, down at y=800 and up at y=600 gives 200 > 150, so the
                        // toolbar hides; shorter swipes change nothing.
                        if ((downPosY - curPosY) > MAX_FLIP_DISTANCE) {
                            hideToolbar();
                        }

                        if ((curPosY - downPosY) > MAX_FLIP_DISTANCE) {
                            showToolbar();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // handles taps.
                return false;
            }
        });

        // Finished page loads drive the back and forward button state.
        webViewWrapper.setOnPageFinishListener(new OnPageFinishListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                updateBackForwardButton();
            }
        });
    }

}
