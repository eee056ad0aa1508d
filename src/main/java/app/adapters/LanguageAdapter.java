/*
 * Lists languages in a ListView. The language that matches the device locale is labelled with the
 * device-preference string and the language name in parentheses. Every other language shows its
 * locale code in upper case, then the name. The row whose locale matches the app locale gets the
 * selected colour and bold text. Every locale comparison ignores case.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import model.Language;

public class LanguageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Language> languages;
    private final String appLocale;
    private final String deviceLocale;

    public LanguageAdapter(Context context, ArrayList<Language> languages, String appLocale, String deviceLocale) {
        this.context = context;
        this.languages = languages;
        this.appLocale = appLocale;
        this.deviceLocale = deviceLocale;
        System.out.println("Current deviceCurrentLocale:" + deviceLocale
                + ":appCurrentLocale:" + appLocale);
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int i) {
        // This adapter returns no item object. Callers must index their own list by position,
        // which is also what getItemId returns.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled row is reused, and only the text, background and typeface are reset below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.one_item_select_language, viewGroup, false);
        }

        TextView text = view.findViewById(R.id.text);
        RelativeLayout mainLayout = view.findViewById(R.id.main_layout);

        // For example, with device locale en an entry (en, English) shows the device-preference
        // text followed by (English), and an entry (fr, French) shows FR - French.
        String languageName = languages.get(i).getLocale().equalsIgnoreCase(deviceLocale)
                ? context.getString(R.string.device_pref_language_text) + " (" +
                languages.get(i).getName() + ")"
                : languages.get(i).getLocale().toUpperCase() + " - " + languages.get(i).getName();

        text.setText(languageName);

        // Both branches set the background and the typeface, so a recycled row never keeps the
        // highlight of another row.
        if (languages.get(i).getLocale().equalsIgnoreCase(appLocale)) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.language_selected));
            text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.language_unselected));
            text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        return view;
    }
}
