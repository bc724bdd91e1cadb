/*
 * Shows a paged presentation of feature items from the app start configuration, one fragment per
 * view model, then returns to the parent screen. onCreate stores the installed version code and
 * builds the pager and its indicator. It also installs a page listener that tracks each page and,
 * on the last page, slides in the got-it button and fades out the indicator. The back image, the
 * got-it button and the system back key all end in onBackPressed. That method may report paging
 * progress before navigating to the parent through PostLoginFlowHelper.
 */
package com.dradatro.android.common.ui.activities;

import android.animation.Animator;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.fragments.WhatsNewFragment;
import com.dradatro.android.common.ui.HorizontalPagerIndicator;
import com.dradatro.android.common.ui.activities.base.BaseActivity;
import com.dradatro.android.common.ui.helper.PostLoginFlowHelper;
import com.dradatro.android.common.view.DradatroViewPager;
import com.dradatro.android.common.util.flurry.TrackingReporters;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;

import java.util.ArrayList;

public class WhatsNewActivity extends BaseActivity implements View.OnClickListener
{
	private DradatroViewPager viewPager;
	private HorizontalPagerIndicator pagerIndicator;
	private ImageView backButton;
	private Button gotItButton;
	private FragmentPagerAdapter pagerAdapter;
	private ArrayList<WhatsNewViewModel> models;
	private PostLoginFlowHelper reporter;
	private boolean doReport = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Phones are locked to portrait; tablets keep whatever orientation the system gives.
		if (!DradatroUtils.isTablet(this))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		inflateContentView(AppResources.layout.activity_whats_new);

		// With a translucent status bar the layout draws beneath it, so the root is padded down by
		// the bar height.
		if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0)
		{
			View root = findViewById(AppResources.id.activity_whats_new_root);
			root.setPadding(0, DradatroUtils.getStatusBarHeight(this), 0, 0);
		}

		// The extra defaults to the field's initial true, so progress is reported unless the
		// caller passes false.
		doReport = getIntent().getBooleanExtra("doReport", this.doReport);

		reporter = new PostLoginFlowHelper(this);
		reporter.restoreParentActivityStack();

		try
		{
			// If the package lookup fails, the stack trace is printed and the stored version code
			// stays as it was.
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().versionCode.set(pinfo.versionCode);
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}

		// models must be loaded before the adapter is attached, since getCount and getItem read
		// it.
		models = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getWhatsNewItems();

		viewPager = (DradatroViewPager)findViewById(AppResources.id.whats_new_pager);
		pagerIndicator = (HorizontalPagerIndicator)findViewById(AppResources.id.whats_new_indicator);
		backButton = (ImageView)findViewById(AppResources.id.activity_whats_new_back);
		gotItButton = (Button)findViewById(AppResources.id.activity_whats_new_got_it_button);
		backButton.setOnClickListener(this);
		gotItButton.setOnClickListener(this);

		pagerAdapter = new ModelPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		pagerIndicator.setViewPager(viewPager);
		viewPager.setCurrentItem(0);

		int[] colors = new int[models.size()];
		for (int i = 0; i < colors.length; i++)
		{
			colors[i] = getResources().getColor(AppResources.color.blue);
		}
		pagerIndicator.setColors(colors);

		// hide the indicator if there's only one page
		if (models.size() == 1)
		{
			pagerIndicator.setVisibility(View.GONE);
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				TrackingReporters.getReporter().trackScreen(getApplicationContext(), "feature_presentation_screen_" + position);
				// hide the indicator and show got it button on last page
				if (position == models.size() - 1)
				{
					gotItButton.setVisibility(View.VISIBLE);
					// Places the button twice its height below its resting spot so the 250 ms
					// animation slides it up into view.
					gotItButton.setTranslationY(gotItButton.getHeight() * 2);
					gotItButton.animate().translationY(0f).setDuration(250).setInterpolator(new DecelerateInterpolator()).start();
					pagerIndicator.animate().alpha(0f).setDuration(100).setListener(new Animator.AnimatorListener()
					{
						@Override
						public void onAnimationStart(Animator animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animator animation)
						{
						}

						@Override
						public void onAnimationEnd(Animator animation)
						{
							// The indicator is set GONE only after the fade finishes, so it
							// disappears smoothly rather than at once.
							if (pagerIndicator != null)
							{
								pagerIndicator.setVisibility(View.GONE);
							}
						}

						@Override
						public void onAnimationCancel(Animator animation)
						{
						}
					}).start();
				}
				// second to last page: hide got it button and show the indicator again
				else if (position == models.size() - 2)
				{
					// With one page this branch never runs, since the position would have to be
					// -1. The button slides back down out of view but stays VISIBLE.
					gotItButton.animate().translationY(gotItButton.getHeight() * 2).setDuration(250).setInterpolator(new DecelerateInterpolator()).start();
					pagerIndicator.setVisibility(View.VISIBLE);
					// Clearing the listener matters: the fade-out listener would otherwise still
					// be attached and set the indicator GONE again when this fade-in ends.
					pagerIndicator.animate().alpha(1f).setDuration(100).setListener(null).start();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				// Keeps the indicator in step with a drag; halfway from page 1 to page 2 passes 1
				// and 0.5.
				pagerIndicator.setScrollPosition(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}

	@Override
	protected void onStart()
	{
		TrackingReporters.getReporter().trackScreen(this, "feature_presentation");

		super.onStart();
	}

	@Override
	public void onBackPressed()
	{
		if (this.doReport)
		{
			reportProgress();
		}

		// The parent is navigated to first, then the default back handling runs.
		reporter.navigateToParent();
		super.onBackPressed();
	}

	// reports how far (in percent) the user got through the pages
	private void reportProgress()
	{
		// Example: with 4 pages on index 1, pos becomes 2 and the percent is round(25 × 2) = 50;
		// the last page gives 100.
		int pos = viewPager.getCurrentItem() + 1;
		pos = Math.round((100f / (float)pagerAdapter.getCount()) * (float)pos);
		TrackingReporters.getReporter().setSourceType(pos);
	}

	@Override
	public void onClick(View view)
	{
		// Both the back image and the got-it button act exactly like the back key.
		onBackPressed();
	}

	private class ModelPagerAdapter extends FragmentPagerAdapter
	{
		public ModelPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Returns null for a position past the models, a model without a fragment class, or a
			// class that cannot be created through its no-argument constructor. Otherwise the
			// model's bundle becomes the fragment's arguments.
			if (position < models.size())
			{
				WhatsNewViewModel model = models.get(position);
				if (model.fragment != null)
				{
					Class<? extends WhatsNewFragment> clazz = model.fragment;
					try
					{
						WhatsNewFragment fragment = clazz.newInstance();
						fragment.setArguments(model.bundle);
						return fragment;
					}
					catch (InstantiationException e)
					{
						e.printStackTrace();
					}
					catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
				}
			}

			return null;
		}

		@Override
		public int getCount()
		{
			return models.size();
		}
	}
}
