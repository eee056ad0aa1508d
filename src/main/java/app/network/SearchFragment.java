/*
 * Searches recipes as the user types, with optional voice input. Each text change calls searchFor,
 * which starts a QueryTask querying DatabaseHelper by name (falling back to tags) or by
 * ingredient, depending on recipeMode; on completion it swaps results and the list adapter
 * together. A tapped row fades in, then ItemClickCallback calls openResult, which opens recipe
 * details over the whole list or, in ingredient mode, runs IngredientTask first. Recognized speech
 * is written into the search view and so feeds the same path, while errorCount, handler and the
 * speech dialog coordinate retries, timeouts and teardown.
 */
package app.network;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.adapters.SimpleSearchAdapter;
import app.binding.SimpleSearchBinding;

import cc.seltavik.com.chefchili.activity.ContributeActivity;
import cc.seltavik.com.chefchili.activity.RecipeDetailActivity;
import cc.seltavik.com.chefchili.activity.RecipeListActivity;
import cc.seltavik.com.chefchili.activity.SearchActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import config.LanguageRegistry;

import database.DatabaseHelper;

import model.SearchItem;

public class SearchFragment extends Fragment {

    /**
     * Selects what a query searches and what a tap does: true searches recipe names (then tags)
     * and opens recipe details; false searches ingredients and opens a recipe list through
     * IngredientTask. Also decides whether the contribute screen gets the query as a recipe name.
     */
    private boolean recipeMode = true;
    /**
     * Assigned in onViewCreated, so getLanguagePath, startListening and onRequestPermissionsResult
     * must not run before it; the editor is only used to store the enableVoiceCommand flag.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * The latest query task; searchFor cancels it before starting another. A task cancelled with
     * cancel(true) gets onCancelled instead of onPostExecute, so its results never replace those
     * of a newer query.
     */
    private QueryTask recipeTask;
    /**
     * Set by openResult in ingredient mode and cleared by cancelIngredientSearch, which openResult
     * calls before creating a new one, so only the newest lookup's onPostExecute opens a screen.
     */
    private IngredientTask ingredientTask;
    /**
     * Cached by getLanguagePath on first use and not assigned anywhere else, so one language is
     * used for the fragment's lifetime.
     */
    private String languageCode;

    /**
     * Created in onCreateView; every view this fragment touches is reached through it.
     */
    private SimpleSearchBinding binding;
    /**
     * Counts retryable recognition errors since the last reset; onError retries while it stays
     * below 3. Setting it to 3 (cancel button, onDestroy, onDestroyView) blocks further retries,
     * and restartVoiceSearch resets it to 0.
     */
    private int errorCount;
    /**
     * Created on the first onReadyForSpeech; holds the pending dialog-dismiss callbacks, which are
     * cleared with removeCallbacksAndMessages(null) before a new one is posted. Until it exists,
     * onSpeechCancel and onResults post nothing.
     */
    private Handler handler;
    /**
     * At most one recognizer is kept: showSpeechDialog destroys the previous one before creating
     * another, and onDestroyView destroys and clears it.
     */
    private SpeechRecognizer speechRecognizer;
    /**
     * Kept so onDestroyView can dismiss the dialog built by showSpeechDialog.
     */
    private Dialog speechDialog;

    /**
     * Package-visible because ItemClickCallback reads it when a row is opened. QueryTask replaces
     * it on the main thread along with the adapter, so it always reflects the most recent query.
     */
    List<SearchItem> results = new ArrayList<>();

    /**
     * Maps the stored language key to its path part through LanguageRegistry and caches it; the
     * result fills all three language extras in startListening. Any exception while reading or
     * mapping the stored key falls back to the entry under "english", with the stack trace
     * printed.
     */
    private String getLanguagePath() {
        if (languageCode == null) {
            try {
                String selLanguage = prefs.getString("sp_selected_app_language_path_part", "en");
                languageCode = LanguageRegistry.languages.get(selLanguage).getPathPart();
            } catch (Exception e) {
                languageCode = LanguageRegistry.languages.get("english").getPathPart();
                e.printStackTrace();
            }
        }
        return languageCode;
    }


    /**
     * Called by ItemClickCallback with the results list and the tapped index, which must be in
     * range. A blank name only shows a toast and logs nothing. In recipe mode the ids of every row
     * are sent in list order with the tapped index, so the detail screen can page through them:
     * rows with ids 12, 7 and 30 tapped at 1 give selectedRecipePos 1, recipe_count 3 and
     * recipe_id_list [12, 7, 30].
     */
    final void openResult(final List<SearchItem> list, final int position) {
        // Focus and keyboard are dropped before either branch starts another screen or a
        // background lookup.
        binding.searchView.clearFocus();
        AppUtils.hideKeyboard(getActivity());
        if (list.get(position).getName().length() < 1) {
            AppUtils.showToastResId(getContext(), R.string.enter_text_msg);
        } else {
            ArrayList<Integer> omoutputdata = new ArrayList<>();
            String evName = "";
            if (recipeMode) {
                for (SearchItem item : list) {
                    omoutputdata.add(item.getId());
                }
                if (omoutputdata.size() == 0) {
                    AppUtils.showToastResId(getActivity(), R.string.no_recipes_found);
                } else {
                    Bundle args = new Bundle();
                    Intent i = new Intent(getContext(), RecipeDetailActivity.class);
                    args.putInt("selectedRecipePos", position);
                    args.putInt("recipe_count", omoutputdata.size());
                    args.putIntegerArrayList("recipe_id_list", omoutputdata);
                    i.putExtras(args);
                    startActivity(i);
                }
                evName = "Recipe Search clicked";
            } else {
                // Any earlier ingredient lookup is cancelled before the new one is created, so an
                // older lookup cannot open a second screen.
                cancelIngredientSearch();
                ingredientTask = new IngredientTask(list.get(position));
                ingredientTask.execute();
                evName = "Ingredient Search clicked";
            }
            // One analytics event per accepted tap, named after the current mode.
            AnalyticsTracker.getInstance(getContext()).logEvent(evName);
        }
    }

    /**
     * Builds the speech dialog and a fresh recognizer but neither shows the dialog nor starts
     * listening: the dialog appears only in onReadyForSpeech, after startListening has been called
     * from onVoiceClick, restartVoiceSearch or a retry. Back presses and outside taps cannot close
     * it; the cross button, timers, results and the error limit do.
     */
    private void showSpeechDialog() {
        final Dialog dialog = new Dialog(new ContextThemeWrapper(getContext(), R.style.dialogThemeWithParentWidth));
        speechDialog = dialog;
        dialog.setContentView(R.layout.speak_now_layout);
        final TextView tvMsg = dialog.findViewById(R.id.message);
        tvMsg.setText("");
        ImageView imCross = dialog.findViewById(R.id.cross);
        imCross.setOnClickListener(view -> onSpeechCancel(dialog, view));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dialogInterface -> onSpeechDismissed(dialogInterface));
        AppUtils.startBounceAnimation(dialog.findViewById(R.id.speak_bg), 0, 1200);
        // The previous recognizer is destroyed before the new one replaces it, so two are never
        // held at once.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());

        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                System.out.println("speechR : onReadyForSpeech");
                if (getActivity() != null && !getActivity().isFinishing() && dialog != null) {
                    tvMsg.setText("");
                    dialog.show();
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        handler = new Handler();
                    }
                    handler.postDelayed(() -> dismissDialogIfActive(dialog), 8000);
                }
            }

            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onRmsChanged(float rmsdB) {

            }

            @Override
            public void onBufferReceived(byte[] buffer) {

            }

            @Override
            public void onEndOfSpeech() {
                System.out.println("speechR : onEndOfSpeech");
            }

            @Override
            public void onError(int error) {
                // Maps the error code to a log label, whether to retry and a delay before
                // retrying. Client, permission, busy and unlisted codes are not retried; network
                // errors also show the network message and wait 3000 ms, no-match waits 1000 ms,
                // speech timeout 4000 ms, and the remaining retryable codes restart immediately.
                String message;
                boolean shouldRetry = true;
                long delay = 0;
                switch (error) {
                    case SpeechRecognizer.ERROR_AUDIO:
                        message = "ERROR_AUDIO";
                        break;
                    case SpeechRecognizer.ERROR_CLIENT:
                        message = "ERROR_CLIENT";
                        shouldRetry = false;
                        break;
                    case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                        message = "ERROR_INSUFFICIENT_PERMISSIONS";
                        shouldRetry = false;
                        break;
                    case SpeechRecognizer.ERROR_NETWORK:
                        message = "ERROR_NETWORK";
                        if (getActivity() != null) {
                            AppUtils.showNetworkError(getContext(), null);
                        }
                        delay = 3000;
                        break;
                    case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                        message = "ERROR_NETWORK_TIMEOUT";
                        break;
                    case SpeechRecognizer.ERROR_NO_MATCH:
                        message = "ERROR_NO_MATCH";
                        delay = 1000;
                        break;
                    case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                        message = "ERROR_RECOGNIZER_BUSY";
                        shouldRetry = false;
                        break;
                    case SpeechRecognizer.ERROR_SERVER:
                        message = "ERROR_SERVER";
                        break;
                    case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                        delay = 4000;
                        message = "ERROR_SPEECH_TIMEOUT";
                        break;
                    default:
                        message = "ERROR_OTHER:" + error;
                        shouldRetry = false;
                        break;
                }
                System.out.println("speechR : onError " + message);
                // Each retryable error increments errorCount: the first and second are retried
                // after their delay, the third dismisses the dialog instead. For example, three
                // no-match errors without a reset give two restarts, each 1000 ms later, then a
                // dismissal, which stops listening through onSpeechDismissed.
                if (shouldRetry) {
                    errorCount += 1;
                    if (errorCount < 3) {
                        // The Handler is bound to the calling thread's looper; the retry itself
                        // goes through startVoiceOnUi, which checks that the activity is still
                        // alive.
                        new Handler().postDelayed(() -> restartVoice(), delay);
                    } else {
                        if (getActivity() != null && !getActivity().isFinishing() && dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            }

            private void restartVoice() {
                startVoiceOnUi();
            }

            private void dismissDialogIfActive(Dialog dialog) {
                if (getActivity() != null && !getActivity().isFinishing() && dialog != null) {
                    dialog.dismiss();
                }
            }

            private void dismissResultDialog(Dialog dialog) {
                if (getActivity() != null && !getActivity().isFinishing() && dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResults(Bundle results) {
                if (results != null) {
                    ArrayList<String> voiceResults = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (null != voiceResults) {
                        if (voiceResults.size() > 0) {
                            String text = voiceResults.get(0);
                            System.out.println("speechR : onResults recognised text: [" + text.trim() + "]");
                            try {
                                tvMsg.setText(text);
                                binding.searchView.setQuery(text, false);
                                AnalyticsTracker.getInstance(getContext()).logEvent("user_action", "voice search used", "from search");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The 8-second dismiss is replaced by one 200 ms away, leaving the
                            // recognized text briefly visible in the dialog; this happens only
                            // once onReadyForSpeech has created the handler.
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                                handler.postDelayed(() -> dismissResultDialog(dialog), 200);
                            }
                        }
                    }
                }

            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                System.out.println("speechR : onPartialResults");
                startVoiceOnUi();
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
                System.out.println("speechR : onEvent");
            }
        });
    }

    /**
     * Dismisses the dialog unless the activity is gone or finishing
     */
    private void dismissDialog(final Dialog dialog) {
        if (getActivity() != null && !getActivity().isFinishing() && dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Raising errorCount to 3 makes any later onError take the dismiss branch instead of retrying.
     * Pending callbacks, including the 8-second timer, are removed and a dismiss posted 10 ms
     * later; dismissing then stops listening via onSpeechDismissed.
     */
    private void onSpeechCancel(Dialog dialog, View view) {
        errorCount = 3;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> dismissDialog(dialog), 10);
        }
    }

    /**
     * Whichever path closes the shown dialog (timer, cross button, results, error limit) ends
     * here, so the recognizer is stopped whenever the dialog closes.
     */
    private void onSpeechDismissed(DialogInterface dialogInterface) {
        stopVoiceOnUi();
    }

    /**
     * Posted from onViewCreated onto the voice button so its width is read after layout; before
     * layout it would read 0. Both side margins become that width plus 5 px, e.g. a 96 px button
     * gives 101 px left and right. A close button that was not found is skipped.
     */
    private void adjustCloseMargin(ImageView closeButton) {
        int kWidth = binding.voiceButton.getWidth();
        if (closeButton != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
            layoutParams.setMargins(kWidth + 5, 0, kWidth + 5, 0);

        }
    }

    /**
     * Only starts the row's fade-in; the result is opened by ItemClickCallback when the animation
     * ends, using position i.
     */
    private void onResultClick(AdapterView adapterView, View view, int i, long l) {
        AppUtils.startFadeInAnimation(view, 0, new ItemClickCallback(this, view, i));
    }

    /**
     * Opens the contribute screen when no user id is set or the signed-in user is not blocked. In
     * recipe mode the current query is passed as recipe_name; in ingredient mode nothing is
     * passed. The result returns to onActivityResult, which only defers to the superclass.
     */
    private void onContributeClick(View view) {
        if (ChefApi.getCurrentUserId() == null || AppUtils.checkUserNotBlocked(getContext(), null)) {
            Intent intent = new Intent(getActivity(), ContributeActivity.class);
            if (recipeMode) {
                Bundle args = new Bundle();
                args.putString("recipe_name", binding.searchView.getQuery().toString());
                intent.putExtras(args);
            }
            startActivityForResult(intent, 713);
        }
    }

    /**
     * Re-runs the current query under the new mode so the list matches the selected option;
     * checked ids other than the two options are ignored. The initial checks in onViewCreated
     * happen before setupListeners, so they do not trigger this.
     */
    private void onModeChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == binding.recipeOption.getId()) {
            recipeMode = true;
            searchFor(binding.searchView.getQuery().toString());
        } else if (checkedId == binding.ingredientOption.getId()) {
            recipeMode = false;
            searchFor(binding.searchView.getQuery().toString());
        }
    }

    /**
     * Requires network first. With the record-audio permission it listens at once; otherwise it
     * requests the permission with code 2022, which onRequestPermissionsResult matches before
     * restarting voice search. The analytics event is logged in both cases.
     */
    private void onVoiceClick(View view) {
        boolean netAvailable = AppUtils.checkNetwork(getContext(), true);
        if (netAvailable) {
            if (AppUtils.hasRecordAudioPermission(getContext())) {
                startListening();
            } else {
                ((SearchActivity) getActivity()).setPendingRequestCode(101);
                AppUtils.requestRecordAudioPermission(getActivity(), 2022);
            }
            AnalyticsTracker.getInstance(getContext()).logEvent("user_action", "voice search clicked", "from search");
        }
    }

    /**
     * Listens with the recognizer built in showSpeechDialog, using a free-form model, the cached
     * language for all three language extras and a single result. Exceptions from building the
     * intent or starting the recognizer are printed and swallowed, so callers get no signal. When
     * recognition is unavailable, the toast appears only if enableVoiceCommand was stored true by
     * an earlier permission grant.
     */
    private void startListening() {
        if (SpeechRecognizer.isRecognitionAvailable(getContext())) {
            System.out.println("speechR : startListeningVoice");
            try {
                final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getLanguagePath());
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, getLanguagePath());
                intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, getLanguagePath());
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getActivity().getPackageName());
                try {
                    speechRecognizer.startListening(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (prefs.getBoolean("enableVoiceCommand", false)) {
                AppUtils.showToastResId(getContext(), R.string.speech_recognotion_not_available_msg);
            }
        }
    }

    /**
     * Null-safe, so it can run after onDestroyView has cleared the recognizer; exceptions are
     * printed and ignored.
     */
    private void stopListening() {
        if (speechRecognizer != null) {
            System.out.println("speechR : stopListeningVoice");
            try {
                speechRecognizer.stopListening();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries shorter than 2 characters reset the screen to the hint with empty results and start
     * no task: "a" shows the hint, "ab" runs a query.
     */
    private void searchFor(String s) {

        if (s == null || s.equalsIgnoreCase("") || s.length() < 2) {
            binding.fallbackNoticeView.setVisibility(View.GONE);
            binding.hintView.setVisibility(View.VISIBLE);
            binding.noResultsView.setVisibility(View.GONE);
            binding.resultsList.setVisibility(View.GONE);
            results.clear();
            return;
        }
        binding.hintView.setVisibility(View.GONE);
        // Only the newest query's task can finish: typing "pa", "pas", "past" quickly cancels the
        // first two, so only the "past" task reaches onPostExecute.
        if (recipeTask != null && !recipeTask.isCancelled()) {
            recipeTask.cancel(true);
        }
        recipeTask = new QueryTask(getActivity(), s);
        recipeTask.execute();
    }

    /**
     * Used after the record-audio permission is granted. Resets errorCount so onError may retry
     * again and clears the query, which, if it held text, goes through onQueryTextChange and
     * searchFor back to the hint state, before listening starts on the UI thread.
     */
    private void restartVoiceSearch() {
        try {
            errorCount = 0;
            binding.searchView.setQuery("", false);
            AppUtils.hideKeyboard(getActivity());
            startVoiceOnUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs one database query off the main thread and applies it on the main thread. found and
     * usedFallback are written in doInBackground and read in onPostExecute; AsyncTask orders those
     * two calls, so no extra locking is used.
     */
    private class QueryTask extends AsyncTask<Void, Void, String> {
        private final String query;
        private final Context context;
        private boolean usedFallback;
        private List<SearchItem> found;

        public QueryTask(final Context context, final String query) {
            super();
            this.context = context;
            this.query = query;
            usedFallback =false;
        }

        /**
         * recipeMode is read when the task runs, not when it is created. usedFallback is set only
         * when the name search returns nothing and the tag search returns at least one row, e.g.
         * no recipe named "spicy" but some tagged with it.
         */
        protected String doInBackground(Void... params) {
            found = new ArrayList<>();
            try {
                if (recipeMode) {
                    // recipes, falling back to tag search when no name matches
                    found = DatabaseHelper.getInstance(getActivity()).searchRecipesByName(query);
                    if(found==null || found.size()==0){
                        found = DatabaseHelper.getInstance(getActivity()).searchRecipesByTag(query);
                        if(found!=null && found.size()>0){
                            usedFallback=true;
                        }
                    }
                } else {
                    // ingredients
                    found = DatabaseHelper.getInstance(context).searchRecipesByIngredient(query);
                }
            } catch (Exception e) {
                // On failure, found keeps whatever was assigned before the exception, possibly
                // just the empty list.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (getActivity() != null) {
                    binding.progressView.setVisibility(View.GONE);
                    results = found;
                    showResults(results, usedFallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            binding.progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new adapter is set even for an empty or null list, which clears rows left from the
     * previous query. A non-empty list shows the list and, when tags were used, the fallback
     * notice; otherwise only the no-results view is shown.
     */
    private void showResults(List<SearchItem> results, boolean fallback) {
        binding.progressView.setVisibility(View.GONE);
        SimpleSearchAdapter adapter = new SimpleSearchAdapter(getActivity(), results);
        binding.resultsList.setAdapter(adapter);
        if (results != null && results.size() > 0) {
            binding.resultsList.setVisibility(View.VISIBLE);
            binding.hintView.setVisibility(View.GONE);
            binding.noResultsView.setVisibility(View.GONE);
            binding.fallbackNoticeView.setVisibility(fallback ? View.VISIBLE:View.GONE);
        } else {
            binding.resultsList.setVisibility(View.GONE);
            binding.noResultsView.setVisibility(View.VISIBLE);
            binding.hintView.setVisibility(View.GONE);
            binding.fallbackNoticeView.setVisibility(View.GONE);
        }
    }

    /**
     * Wires every view listener; called at the end of onViewCreated, after the initial radio state
     * is set.
     */
    private void setupListeners() {
        binding.searchView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            // Tracks the keyboard: while it is visible the search bar is shown and
                            // the hint made INVISIBLE; when it is hidden the bar is hidden only if
                            // the preference flag is unset, and the hint returns only for an empty
                            // query.
                            public void onGlobalLayout() {
                                binding.searchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                final View root = binding.searchView.getRootView();
                                if (AppUtils.isKeyboardVisible(root)) {
                                    ((SearchActivity) getActivity()).setSearchBarVisible(true);
                                    binding.hintView.setVisibility(View.INVISIBLE);
                                } else {
                                    if (!GlobalApplication.isPrefFlagSet(GlobalApplication.getPrefs(getContext()))) {
                                        ((SearchActivity) getActivity()).setSearchBarVisible(false);
                                        if (binding.searchView.getQuery().toString().equalsIgnoreCase("")) {
                                            binding.hintView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                // re-register after the current layout pass
                                binding.searchView.post(() -> binding.searchView.getViewTreeObserver().addOnGlobalLayoutListener(this));
                            }
                        });

        binding.resultsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // search field loses focus when touch scrolling starts
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    binding.searchView.clearFocus();
                }
            }
        });
        binding.resultsList.setOnItemClickListener((adapterView, view, i, l) -> onResultClick(adapterView, view, i, l));
        binding.contributeButton.setOnClickListener(view -> onContributeClick(view));
        binding.searchModeGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> onModeChanged(radioGroup, checkedId));
        // Searching happens on every text change; both callbacks return false so the SearchView
        // keeps its default handling, and a submit does not search again.
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                binding.hintView.setVisibility(View.GONE);
                searchFor(s);
                return false;
            }
        });
        binding.voiceButton.setOnClickListener(view -> onVoiceClick(view));
    }

    /**
     * Runs startListening on the UI thread, and only while the activity exists and is not
     * finishing; used by onError retries, onPartialResults and restartVoiceSearch.
     */
    private void startVoiceOnUi() {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(() -> startListening());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes IngredientTask.onPreExecute by showing the list and hiding the spinner, but only when
     * a non-cancelled task is held; the field is cleared so a second call does nothing.
     */
    public void cancelIngredientSearch() {
        if (ingredientTask != null && !ingredientTask.isCancelled()) {
            ingredientTask.cancel(true);
            System.out.println("callRecipeListForIngredient cancelled");
            ingredientTask = null;
            binding.resultsList.setVisibility(View.VISIBLE);
            binding.progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Same guard as startVoiceOnUi; reached through dialog dismissal and the teardown methods.
     */
    public void stopVoiceOnUi() {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(() -> stopListening());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.simple_search, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        errorCount = 3;
        stopVoiceOnUi();
        cancelIngredientSearch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same teardown as onDestroy, plus releasing the dialog and recognizer built for this
        // view, since the view can be destroyed without the fragment being destroyed.
        errorCount = 3;
        if (speechDialog != null) {
            speechDialog.dismiss();
        }
        stopVoiceOnUi();
        cancelIngredientSearch();
        // Nulled after destroying so stopListening, which checks for null, skips it from then on,
        // and the next showSpeechDialog has nothing to destroy.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2022) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prefsEditor.putBoolean("enableVoiceCommand", true).apply();
                restartVoiceSearch();
            } else {
                prefsEditor.putBoolean("enableVoiceCommand", false).apply();
                // When AppUtils.isROrLater() holds, the denial is passed to AppUtils with a
                // counter key and message; otherwise only the flag is stored.
                if (AppUtils.isROrLater()) {
                    AppUtils.handlePermissionDenied(getContext(), "record_audio_permission_deny_count", R.string.permission_record_audio_msg);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = GlobalApplication.getPrefs(getContext());
        prefsEditor = prefs.edit();
        binding.searchView.setIconifiedByDefault(false);
        binding.searchView.setQueryHint(getString(R.string.enter_search_term_hint));
        // The SearchView's own close button is found by its framework resource name at runtime;
        // the margin change waits until the voice button has been laid out.
        int closeButtonId = binding.searchView.getContext().getResources()
                .getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = this.binding.searchView.findViewById(closeButtonId);
        binding.voiceButton.post(() -> adjustCloseMargin(closeButton));
        binding.hintView.setVisibility(View.VISIBLE);
        binding.noResultsView.setVisibility(View.GONE);
        binding.progressView.setVisibility(View.GONE);
        binding.recipeOption.setChecked(recipeMode);
        binding.ingredientOption.setChecked(!recipeMode);
        new Handler().postDelayed(() -> showSpeechDialog(), 10);
        setupListeners();
    }

    /**
     * Looks up at most maxResults (2) recipe ids for the tapped ingredient's name, only to learn
     * whether any exist; the ids themselves are not passed on. While it runs the spinner shows and
     * the list is hidden; onPostExecute restores the list. If the fragment has no context by then,
     * nothing is updated.
     */
    public class IngredientTask extends AsyncTask {
        int maxResults = 2;
        SearchItem item;
        ArrayList<Integer> recipeIds;

        public IngredientTask(SearchItem item) {
            super();
            this.item = item;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            recipeIds = DatabaseHelper.getInstance(getContext()).getRecipeIdsForIngredient(item.getName(), maxResults);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (getContext() != null) {
                binding.progressView.setVisibility(View.GONE);
                // When recipes exist, RecipeListActivity gets a RecipeFrom whose category map is
                // {"base_ing": [ingredient name]} rather than the ids found here.
                if (recipeIds == null || recipeIds.size() == 0) {
                    AppUtils.showToastResId(getActivity(), R.string.no_recipes_found);
                } else {
                    Bundle args = new Bundle();
                    HashMap<String, ArrayList<String>> categoryMap = new HashMap<>();
                    ArrayList<String> ingredientList = new ArrayList<>();
                    ingredientList.add(item.getName());
                    categoryMap.put("base_ing", ingredientList);
                    args.putParcelable("recipe_from_parcelable",
                            new RecipeFrom.Builder("bkFromCourseList")
                                    .withCategoryMap(categoryMap).build());
                    args.putString("title", getString(R.string.search_look_up_by_text));
                    Intent intent = new Intent(getActivity(), RecipeListActivity.class);
                    intent.putExtras(args);
                    startActivity(intent);
                }
                // The tapped ingredient's id is recorded as a base_ingredient user tag whether or
                // not recipes were found; failures are printed and ignored.
                try {
                    ArrayList<TagsKeyVal> prefTags = new ArrayList<>();
                    ArrayList<String> prefValList = new ArrayList<>();
                    prefValList.add(String.valueOf(item.getId()));
                    prefTags.add(new TagsKeyVal(prefValList, "base_ingredient"));
                    ChefApi.updateUserTags(prefTags);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                binding.resultsList.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            binding.progressView.setVisibility(View.VISIBLE);
            binding.resultsList.setVisibility(View.GONE);
        }
    }
}
