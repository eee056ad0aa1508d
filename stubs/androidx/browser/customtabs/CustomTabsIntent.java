// Stand-in for androidx.browser.customtabs.CustomTabsIntent (AndroidX Browser): opens the URL in a browser
// through a VIEW intent that carries the custom tab extras.
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class CustomTabsIntent {
    public final Intent intent;

    CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);

        public Builder() {
            intent.putExtra("android.support.customtabs.extra.SESSION", (Bundle) null);
        }

        public Builder setToolbarColor(int color) {
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", color);
            return this;
        }

        public Builder setSecondaryToolbarColor(int color) {
            intent.putExtra("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", color);
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", showTitle ? 1 : 0);
            return this;
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent(intent);
        }
    }
}
