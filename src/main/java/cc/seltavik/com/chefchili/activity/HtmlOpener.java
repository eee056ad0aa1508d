/*
 * Shows HTML or a URL passed in the launching intent inside a WebView, with a toolbar title and,
 * for non-premium users, a banner ad. The intent extras must be present and supply "title", "url"
 * and "bk_event_key"; "bk_has_file" is optional. onCreate first checks whether the app needs a
 * restart, then inflates the layout and loads the content.
 */
package cc.seltavik.com.chefchili.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.ads.MainNavActivity;
import app.binding.HtmlOpenerLayoutBinding;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppLauncher;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

public class HtmlOpener extends MainNavActivity {

    private Bundle intentExtras;
    private HtmlOpenerLayoutBinding htmlBinding;

    private void bindLayout() {
        htmlBinding = DataBindingUtil.setContentView(this, R.layout.html_opener_layout);
    }

    private void loadContent() {
        AppUtils.applySavedLocale(getBaseContext());
        setupToolbarTitle(intentExtras.getString("title"));
        // Any failure while setting up the ad is caught and printed, so the page still loads
        // without it.
        if (!GlobalApplication.isPremiumUser(getSharedPrefs(this))) {
            try {
                setupAdBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //adding link to texView
        htmlBinding.htmlText.setMovementMethod(LinkMovementMethod.getInstance());
        {
            try {
                // Software layering is applied through reflection. If the method is missing, it is
                // silently skipped; any other error is printed.
                htmlBinding.webView.getClass().getMethod("setLayerType", int.class, Paint.class)
                        .invoke(htmlBinding.webView, View.LAYER_TYPE_SOFTWARE, null);
            } catch (NoSuchMethodException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        htmlBinding.webView.setBackgroundColor(Color.TRANSPARENT);
        htmlBinding.webView.getSettings().setAllowContentAccess(true);
        htmlBinding.webView.getSettings().setAllowFileAccess(true);
        // When "bk_has_file" is true, "url" is loaded as an address. Otherwise the "url" string is
        // treated as the HTML markup itself, in UTF-8 and with no base URL.
        boolean hasFile = intentExtras.getBoolean("bk_has_file", false);
        String url = intentExtras.getString("url");
        if (hasFile) {
            htmlBinding.webView.loadUrl(url);
        } else {
            htmlBinding.webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
    }

    /**
     * Launch state 0 triggers an app restart and returns true, so onCreate skips binding and
     * loading. Otherwise the extras are cached and the screen is logged under "bk_event_key".
     */
    private boolean initFromIntent() {
        AppLauncher.refreshState();
        if (AppLauncher.launchState == 0) {
            AppLauncher.restartApp(this);
            finish();
            return true;
        }
        intentExtras = getIntent().getExtras();
        AnalyticsTracker.getInstance(this).logScreen(intentExtras.getString("bk_event_key"));
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initFromIntent()) {
            return;
        }
        bindLayout();
        loadContent();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
