/*
 * Supplies a bound download command that opens the pro app link and reports the click. The
 * constructor stores the context and sets the campaign plus a content tag; the tag separates the
 * main-fragment entry from the page entry and feeds both the link and the tracking call.
 */
package com.dradatro.android.pedometer.viewmodel;

import android.content.Context;
import android.view.View;

import com.dradatro.android.pedometer.helper.AppLinkUtil;
import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.helper.ReporterProvider;

import gueei.binding.Command;

public class GoProViewModel {
    private String campaign;
    private String content;
    private Context context;

    public Command download = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            String downloadLink = AppLinkUtil.getProAppLink(context, campaign, content);
            PedometerUtils.openUrl(context, downloadLink);
            ReporterProvider.getReporter().trackGoPro(context, content);
        }
    };

    public GoProViewModel(Context context, boolean mainFragment) {
        this.context = context;
        campaign = "gopro";
        // For example, mainFragment true gives content "gopro_main_fragment", and false gives
        // "gopro_page".
        content = mainFragment ? "gopro_main_fragment" : "gopro_page";
    }
}
