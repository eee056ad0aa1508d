/*
 * Bottom sheet where the user types a name for a new channel. A name that passes the checks is
 * handed to the UserChannel activity under channel_name. A text watcher shows the typed length
 * against 45 and switches the button between a colored clickable look and a grey unclickable one.
 * The keyboard's Done key presses the button, and checkText runs the final checks on each press.
 */
package channel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.seltavik.com.chefchili.userChannel.activity.UserChannel;

import com.seltavik.cc.desserts.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StartChannelSheet extends BottomSheetDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Resize mode lets the keyboard shrink the window so the field and button stay visible
        // above it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.bottom_sheet_dialog_start_channel, container, false);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
        Button btnStartChannel = view.findViewById(R.id.btn_start_channel);
        btnStartChannel.setClickable(false);
        EditText etEnterChannelName = view.findViewById(R.id.et_enter_channel_name);
        TextView textViewCounter = view.findViewById(R.id.tv_counter);
        // The counter shows the raw length, spaces included, over the 45-character limit that
        // checkText enforces.
        textViewCounter.setText("0/45");
        btnStartChannel.setOnClickListener(view1 -> {
            // A tap always goes through checkText, so its checks decide whatever look the watcher
            // has set.
            checkText(etEnterChannelName, view1);
        });

        etEnterChannelName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int textlength = charSequence.length();
                textViewCounter.setText(String.valueOf(textlength) + "/45");
                // Turning the button colored needs non-blank text with a raw length of at least 6.
                // Surrounding spaces count here, so "  abcd" turns it colored, yet checkText
                // rejects it as only 4 trimmed characters.
                if (charSequence.length() > 0 && !charSequence.toString().trim().isEmpty()) {
                    if (charSequence.length() >=6) {
                        btnStartChannel.setClickable(true);
                        btnStartChannel.setBackground(getContext().getResources().getDrawable(R.drawable.start_channel_rounded_colored));
                        btnStartChannel.setTextColor(getContext().getResources().getColor(R.color.white));
                        btnStartChannel.setPadding(60,0,60,0);
                    } else {
                        btnStartChannel.setClickable(false);
                        btnStartChannel.setBackground(getContext().getResources().getDrawable(R.drawable.start_channel_rounded_grey));
                        btnStartChannel.setTextColor(getContext().getResources().getColor(R.color.white));
                        btnStartChannel.setPadding(60, 0, 60, 0);
                    }
                }
                else {
                    btnStartChannel.setClickable(false);
                    btnStartChannel.setBackground(getContext().getResources().getDrawable(R.drawable.start_channel_rounded_grey));
                    btnStartChannel.setTextColor(getContext().getResources().getColor(R.color.white));
                    btnStartChannel.setPadding(60, 0, 60, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Routes the keyboard action to the button, so Done runs the same checks as a tap.
        etEnterChannelName.setOnEditorActionListener((textView, actionId, event) -> clickOnImeAction(btnStartChannel, textView, actionId, event));
        return view;
    }

    /**
     * Only IME_ACTION_DONE clicks the button; other actions do nothing. Returning false leaves the
     * editor's own handling of the action in place.
     */
    private static boolean clickOnImeAction(
            Button btnStartChannel,
            TextView textView,
            int actionId,
            KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            btnStartChannel.performClick();
        }
        return false;
    }

    /**
     * Checks in order: empty text, a trimmed length under 6, a trimmed length over 45, then any
     * listed symbol. The first failure sets an error on the field and stops.
     */
    private void checkText(EditText etEnterChannelName, View view) {
        if (!etEnterChannelName.getText().toString().equalsIgnoreCase("")) {
            if (etEnterChannelName.getText().toString().trim().length() >= 6) {
                if (etEnterChannelName.getText().toString().trim().length() <= 45) {
                    // A character class of rejected symbols, where the doubled backslashes add a
                    // literal backslash. Because find() matches anywhere, "My #1 Bakes" is
                    // rejected, while letters, digits, spaces and underscores pass.
                    String channelNameRegex = "[$&+,:;=\\\\?@#|/'<>.^*()%!-]";
                    Pattern pattern = Pattern.compile(channelNameRegex);
                    Matcher matcher = pattern.matcher(etEnterChannelName.getText().toString());
                    boolean constraintNotInChannelName = matcher.find();
                    if (constraintNotInChannelName) {
                        etEnterChannelName.setError(getResources().getString(R.string.special_character_error_msg));
                    } else {
                        Bundle bundle = new Bundle();
                        // The name goes to UserChannel trimmed, even though the symbol check above
                        // ran on the raw text.
                        bundle.putString("channel_name", etEnterChannelName.getText().toString().trim().trim());
                        Intent userChannelIntent = new Intent(getContext(), UserChannel.class);
                        userChannelIntent.putExtras(bundle);
                        // The sheet closes first, and then UserChannel opens with the name.
                        dismiss();
                        startActivity(userChannelIntent);
                    }

                } else {
                    etEnterChannelName.setError(getResources().getString(R.string.enter_channel_name_length_exceed_error_msg));
                }

            } else {
                etEnterChannelName.setError(getResources().getString(R.string.enter_channel_name_length_error_msg));
            }
        } else {
            etEnterChannelName.setError(getResources().getString(R.string.enter_channel_name_null_error_msg));
        }
    }
}
