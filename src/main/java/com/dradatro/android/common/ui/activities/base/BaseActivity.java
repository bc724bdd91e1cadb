/*
 * Common base for the app's activities. It wraps subclass content in a shared layout with an
 * optional toolbar, ties a per-activity worker thread and a request queue to the lifecycle, and
 * offers action-bar helpers. onCreate must run first because it creates the handlers and the
 * TaskQueue and reads the theme flags that initContentView uses. The queue is active only between
 * onStart and onStop, and onStop also clears it; isActive reports the same started window. Static
 * counters track how many instances are created, started and resumed across the process.
 */
package com.dradatro.android.common.ui.activities.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dradatro.android.common.behaviour2.handler.BehaviourActivity;
import com.dradatro.android.common.R;
import com.dradatro.android.common.queue.QueueTask;
import com.dradatro.android.common.queue.TaskQueue;
import com.dradatro.android.common.ui.layout.DrawShadowFrameLayout;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.flurry.TrackingReporters;

public abstract class BaseActivity extends BehaviourActivity implements ActivityHost
{
    /**
     * Shared by all subclasses. The lifecycle callbacks below raise and lower these counters, so
     * each one holds the number of instances currently in that state.
     */
    private static volatile int createdCount = 0;
    private static volatile int startedCount = 0;
    private static volatile int resumedCount = 0;

    private Toolbar toolbar;
    private FrameLayout contentContainer;
    private DrawShadowFrameLayout contentFrame;

    /**
     * Read from theme attributes in onCreate; they are false when the theme leaves an attribute
     * undefined, because TypedValue.data stays 0.
     */
    private boolean showToolbar;
    private boolean transparentToolbar;

    private boolean translucentToolbar;

    /**
     * Worker thread behind backgroundHandler; it is started in onCreate and quit in onDestroy.
     */
    private HandlerThread backgroundThread;
    public Handler backgroundHandler;
    protected Handler mainHandler;

    /**
     * Runs tasks through a Handler made on the thread that runs onCreate. It is activated in
     * onStart, and cleared and deactivated in onStop.
     */
    protected TaskQueue requestQueue;

    private MenuItem progressMenuItem;
    /**
     * Remembered so the progress item keeps its visibility each time the menu is rebuilt.
     */
    private boolean progressVisible = false;

    private boolean started;
    private boolean resumed;
    /**
     * True from onSaveInstanceState until the next onResume; onBackPressed ignores back during
     * that window.
     */
    private boolean stateSaved = false;

    @Override
    public TaskQueue getRequestQueue()
    {
        return requestQueue;
    }

    @Override
    public Activity getActivity2()
    {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        backgroundThread = new HandlerThread(this.getClass().getName() + ".unimportantStuffHandlerThread");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        mainHandler = new Handler();

        requestQueue = new TaskQueue(new Handler());

        createdCount++;

        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.showToolbar, tv, true);
        // A boolean theme attribute resolves to non-zero data when true.
        this.showToolbar = (tv.data != 0);
        tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.translucentToolbar, tv, true);
        this.translucentToolbar = (tv.data != 0);
        tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.transparentToolbar, tv, true);
        transparentToolbar = tv.data != 0;
    }

    public void inflateContentView(int layoutResId)
    {
        // On first use contentContainer is still null, so the layout is inflated without a parent
        // and then added by initContentView.
        View contentView = LayoutInflater.from(this).inflate(layoutResId, contentContainer, true);
        initContentView(contentView);
    }

    public void initContentView(View contentView)
    {
        if (shouldShowToolbar())
        {
            // Toolbar variant; at the end of this branch the toolbar becomes the support action
            // bar.
            setContentView(R.layout.activity_base_fragment_toolbar);
            toolbar = (Toolbar) findViewById(R.id.activity_base_fragment_toolbar);
            contentFrame = (DrawShadowFrameLayout) findViewById(R.id.activity_base_fragment_content);

            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

            if (translucentToolbar || transparentToolbar)
            {
                FrameLayout contentFrame = (FrameLayout) findViewById(R.id.activity_base_fragment_content);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
                // Transparent takes precedence: fully clear, otherwise black at alpha 0x44.
                toolbar.setBackgroundColor(transparentToolbar ? 0x00000000 : 0x44000000);

                // let the content extend below the toolbar
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    // removeRule exists only from API 17; older versions clear the rule by
                    // anchoring BELOW to id 0.
                    layoutParams.removeRule(RelativeLayout.BELOW);
                }
                else
                {
                    layoutParams.addRule(RelativeLayout.BELOW, 0);
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                {
                    toolbar.setElevation(0);
                }

                // With a translucent status bar the window draws under it, so the toolbar is
                // pushed down by the status bar height.
                if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0)
                {
                    ((RelativeLayout.LayoutParams) toolbar.getLayoutParams()).topMargin = DradatroUtils.getStatusBarHeight(this);
                }
            }

            setSupportActionBar(toolbar);
        }
        else
        {
            setContentView(R.layout.activity_base_fragment);
        }

        // Looked up by the same id after either layout, so the container is found whichever branch
        // ran.
        contentContainer = (FrameLayout) findViewById(R.id.activity_base_fragment_content);
        // A null view leaves the container empty for the caller to fill.
        if (contentView != null)
        {
            contentContainer.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public Toolbar getToolbar()
    {
        return toolbar;
    }

    public boolean shouldShowToolbar()
    {
        return showToolbar;
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        started = true;
        requestQueue.setActive(true);


        TrackingReporters.getReporter().registerActivity(this);
        interceptor.onActivityStarted(this);
        startedCount++;
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        started = false;
        // Tasks still queued at stop are dropped, not run on the next start.
        requestQueue.clear();
        requestQueue.setActive(false);

        TrackingReporters.getReporter().unregisterActivity(this);
        interceptor.onActivityStopped(this);
        startedCount--;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;
        stateSaved = false;
        resumedCount++;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        resumed = false;
        resumedCount--;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        createdCount--;
        // After the looper quits, posts to backgroundHandler no longer run.
        this.backgroundThread.quit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        progressMenuItem = menu.findItem(R.id.menu_base_progress);
        // Restores the flag set by showProgress or hideProgress, because invalidating the menu
        // rebuilds it through this method.
        progressMenuItem.setVisible(progressVisible);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean isActive()
    {
        return started && !isFinishing();
    }

    public void showProgress()
    {
        progressVisible = true;
        // Can be called from any thread, since the menu rebuild is posted to the UI thread.
        invalidateMenuOnUiThread();
    }

    public void hideProgress()
    {
        progressVisible = false;
        invalidateMenuOnUiThread();
    }

    public void showDefaultDoneButton()
    {
        showDoneButton(null);
    }

    public void showDoneButton(final String buttonText)
    {
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayUseLogoEnabled(false);
        supportActionBar.setDisplayShowHomeEnabled(false);
        supportActionBar.setDisplayShowCustomEnabled(true);
        supportActionBar.setCustomView(R.layout.actionbar_custom_view_done);
        Button button = (Button) findViewById(R.id.actionbar_done);
        // With null, the label from the layout is kept but upper-cased.
        if (buttonText != null)
        {
            button.setText(buttonText.toUpperCase());
        }
        else
        {
            button.setText(button.getText().toString().toUpperCase());
        }

        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onDoneClicked();
            }
        });
    }

    public void showDoneDiscardButtons()
    {
        ActionBar supportActionBar = getSupportActionBar();

        // Does nothing when the activity has no action bar.
        if (supportActionBar != null)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.actionbar_custom_view_done_discard, null);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayUseLogoEnabled(false);
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setCustomView(view, layoutParams);

            findViewById(R.id.actionbar_done).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onDoneClicked();
                }
            });
            findViewById(R.id.actionbar_discard).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onDiscardClicked();
                }
            });
        }
    }

    /**
     * Hooks for subclasses, called by the done and discard buttons; the base versions do nothing.
     */
    public void onDoneClicked()
    {
    }

    public void onDiscardClicked()
    {
    }

    private void invalidateMenuOnUiThread()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                supportInvalidateOptionsMenu();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored after state has been saved and while the current queue task repeats;
        // exceptions from the default handling are swallowed.
        if (stateSaved == false && !hasPendingRequest())
        {
            try
            {
                super.onBackPressed();
            }
            catch (Exception e)
            {
            }
        }
    }

    protected boolean hasPendingRequest()
    {
        // Only a repeating current task counts as pending; a one-shot task or an empty queue does
        // not block back.
        QueueTask currentRequest = requestQueue.getCurrentTask();
        if (currentRequest == null)
        {
            return false;
        }
        else
        {
            return currentRequest.isRepeating();
        }
    }

    @Override
    protected boolean shouldEvaluateRules()
    {
        return false;
    }

    // older LG devices: handle the hardware menu key on key up
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumes the down event so that only onKeyUp acts; the check needs API 16 or lower and a
        // manufacturer exactly equal to "LGE".
        if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT <= 16 && Build.MANUFACTURER.compareTo("LGE") == 0)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT <= 16 && Build.MANUFACTURER.compareTo("LGE") == 0)
        {
            openOptionsMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
