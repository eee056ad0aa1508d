/*
 * Screen that edits a channel's description and returns it to the caller. onCreate reads the
 * channel name and current description from the intent extras, binds the layout, fills the views
 * with saving disabled, and then wires the text watcher and both buttons. The watcher keeps a
 * trimmed copy of the typed text and toggles the save button. Save returns that copy under
 * channel_description with result -1 (RESULT_OK), while the cancel button and back both return
 * result 0 (RESULT_CANCELED) with an empty intent.
 */
package cc.seltavik.com.chefchili.userChannel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.ads.MainNavActivity;

import app.binding.AbstractChannelEditBinding;

import com.seltavik.cc.desserts.R;

public class DialogChannelDescription extends MainNavActivity {
    /**
     * Set by bindViews; every other view method needs it, so bindViews must run first.
     */
    private AbstractChannelEditBinding binding;
    private String channelName;
    private String originalDescription;
    /**
     * Trimmed text last seen by the watcher; this is what save returns, so surrounding spaces
     * never reach the caller.
     */
    private String currentDescription;
    private Bundle extras;

    private void setupBackClick() {
        binding.cancelEdit.setOnClickListener(this::onBackClicked);
    }

    private void initViews() {
        setupDescriptionWatcher();
        setupBackClick();
        setupSaveClick();
    }

    private void setupDescriptionWatcher() {
        binding.description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter counts the untrimmed text, while the save rule uses the trimmed
                // text; for example, 16 letters plus 2 spaces shows 18/1000 and enables save if it
                // differs from the original.
                int length = s.length();
                binding.tvCounter.setText(length + "/1000");
                currentDescription = s.toString();
                currentDescription = currentDescription.trim();
                // Saving is enabled only for a changed description longer than 15 characters
                if (currentDescription.length() > 15 && !originalDescription.equals(currentDescription)) {
                    binding.submit.setClickable(true);
                    binding.submit.setTextColor(getResources().getColor(R.color.green));
                } else {
                    binding.submit.setClickable(false);
                    binding.submit.setTextColor(getResources().getColor(R.color.shade_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void bindViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.dialog_channel_description);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Returns the current trimmed description; the button only reacts while the watcher has left
     * it clickable.
     */
    private void onSaveClicked(View view) {
        Intent output = new Intent();
        output.putExtra("channel_description", currentDescription);
        setResult(-1, output);
        finish();
    }

    private void populateViews() {
        binding.submit.setClickable(false);
        binding.submit.setTextColor(getResources().getColor(R.color.shade_color));
        binding.tvChannelName.setText(channelName);
        // This setText does not reach the watcher, because initViews adds it afterwards, so save
        // stays disabled until the user edits.
        binding.description.setText(originalDescription);
        int charCount = originalDescription.length();
        binding.tvCounter.setText(String.valueOf(charCount) + "/1000");
    }

    private void readIntentExtras() {
        extras = getIntent().getExtras();
        // Both extras are required: a missing bundle fails here, and a missing description fails
        // when populateViews and the watcher call methods on it.
        channelName = extras.getString("channel_name");
        originalDescription = extras.getString("channel_description");
        currentDescription = originalDescription;
    }

    private void setupSaveClick() {
        binding.submit.setOnClickListener(this::onSaveClicked);
    }

    @Override
    public void onBackPressed() {
        setResult(0, new Intent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras come first because populateViews uses them, bindViews must come before any view
        // access, and initViews comes last so the initial text is not treated as an edit.
        readIntentExtras();
        bindViews();
        populateViews();
        initViews();
    }
}
